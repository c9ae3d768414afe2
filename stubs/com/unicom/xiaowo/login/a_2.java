// Stand-in for China Unicom's (CUCC) login SDK result callback (com.unicom.xiaowo.login.a_2).
package com.unicom.xiaowo.login;

public interface a_2 {

    /** JSON text: code 0 with token or mobile. */
    void a(String content);
}
