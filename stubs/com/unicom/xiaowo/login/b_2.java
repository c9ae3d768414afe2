// Stand-in for China Unicom's (CUCC) login SDK failure callback (com.unicom.xiaowo.login.b_2).
package com.unicom.xiaowo.login;

public interface b_2 {

    void a(String errorMsg, Throwable error);

    void a(String errorMsg);
}
