// Stand-in for the card service SDK (com.oplus.pantanal.seedling, another program): the answer
// of the card service to a seedling intent.
package com.oplus.pantanal.seedling.intent;

public interface IIntentResultCallBack {
    void onIntentResult(String action, int flag, boolean isSuccess);
}
