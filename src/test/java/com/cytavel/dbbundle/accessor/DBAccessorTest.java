package com.cytavel.dbbundle.accessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.accessor.inter.UserDBAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBAccessorTest {

    private UserDBAccessor user;

    @Before
    public void setUp() {
        DBHelper.init(RuntimeEnvironment.getApplication());
        user = DBAccessor.getInstance().getUserDBAccessor();
    }

    @Test
    public void loginIsReadBackFromTheDatabaseAndLogoutKeepsOnlyTheLastAccount() {
        user.saveLoginInfo("{\"guid\":\"g1\",\"token\":\"t1\",\"ticket\":\"k1\",\"userNewId\":\"n1\"}", "13800000000");
        user.saveUserInfo("{\"guid\":\"g1\"}");

        assertEquals("g1", DBAccessor.getInstance().getUserAccessor().getUserGuid());
        assertEquals("t1", user.getToken());
        assertEquals("k1", user.getUserTicket());
        assertEquals("n1", user.getNewId());
        assertEquals("13800000000", user.getPhone());

        DBAccessor.getInstance().getUserDatabase().clearUserInfo();
        DBAccessor.getInstance().getUserDatabase().clearLoginInfo();

        assertNull(user.getUserInfoJson());
        assertNull(user.getUserToken());
        assertNull(user.getMobile());
        assertEquals("13800000000", user.getLastLoginAccount());
    }

    @Test
    public void unreadableLoginInfoGivesNoIds() {
        user.saveLoginInfo("not json", "139");
        assertNull(user.getUserGuid());
        user.saveLoginInfo("{\"guid\":null}", "139");
        assertNull(user.getUserGuid());
    }
}
