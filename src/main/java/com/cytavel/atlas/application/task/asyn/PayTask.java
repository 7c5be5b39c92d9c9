/*
 * Runs after DatabaseTask and initializes CKPayment with an IToken whose ticket and token come
 * from the user database accessor.
 */
package com.cytavel.atlas.application.task.asyn;

import com.dalbelio.module.pay.CKPayment;
import com.dalbelio.module.pay.intf.IToken;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class PayTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(DatabaseTask.class);
        return list;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        initPay();
    }

    private void initPay() {
        // Both values are read from DBAccessor on every call rather than stored here, so the
        // payment module sees the user's current ticket and token after a login or logout.
        CKPayment.getInstance().init(new IToken() {
            @Override
            public String getTicket() {
                return DBAccessor.getInstance().getUserAccessor().getUserTicket();
            }

            @Override
            public String getToken() {
                return DBAccessor.getInstance().getUserAccessor().getUserToken();
            }
        });
    }
}
