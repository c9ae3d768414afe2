// Stand-in for the 2345 business plugin's ad module interface (com.m2345.biz.plugin.module.IAdModule).
package com.m2345.biz.plugin.module;

import com.m2345.biz.plugin.out.IMAdListener;

public interface IAdModule {
    void setGlobalAdListener(IMAdListener listener);

    void onDestroy();
}
