// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: the load callbacks, one per ad kind; a(int, String) is the error.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class q {

    /** banner */
    public interface a_2 {
        void a(int code, String message);

        void a(v ad);
    }

    /** draw feed */
    public interface b_2 {
        void a(int code, String message);

        void a(List<z> ads);
    }

    /** feed */
    public interface c {
        void a(int code, String message);

        void a(List<aa> ads);
    }

    /** full-screen video; a() is "video cached" */
    public interface d {
        void a();

        void a(int code, String message);

        void a(ab ad);
    }

    /** interstitial */
    public interface e {
        void a(int code, String message);

        void a(af ad);
    }

    /** native */
    public interface f {
        void a(int code, String message);

        void a(List<ag> ads);
    }

    /** express (template) ads */
    public interface g {
        void a(int code, String message);

        void a(List<ah> ads);
    }

    /** reward video; a() is "video cached" */
    public interface h {
        void a();

        void a(int code, String message);

        void a(ai ad);
    }

    /** splash; a() is "timeout" */
    public interface i {
        void a();

        void a(int code, String message);

        void a(ak ad);
    }
}
