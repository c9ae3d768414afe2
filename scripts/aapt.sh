#!/usr/bin/env bash
# Unpacks the aars that maven-dependency-plugin copied (classes into the class folders, res/ for aapt),
# then runs aapt to make R classes and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar"

unpack() { # aar dir, class folder
    local aar=$1 classes=$2 name out
    name=$(basename "$aar" .aar)
    out="$T/aar/$name"
    if [ ! -d "$out" ]; then
        mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
    fi
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$classes" >/dev/null
    done
    return 0
}

res_args=()
packages=(com.galdetix.proverb.lib com.jaltetor.upgradeui com.zendevan com.galdetix.epermission com.zensanor.appInfo com.welvalor.sdk)
for aar in "$T"/aars/*.aar; do
    [ -f "$aar" ] || continue
    unpack "$aar" "$T/classes"
    out="$T/aar/$(basename "$aar" .aar)"
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        res_args+=(-S "$out/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$T"/test-aars/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$T/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" \
    -I "$FRAMEWORK" -F "$T/resources.ap_" -J "$T/generated-sources/r" \
    --extra-packages "$extra"
