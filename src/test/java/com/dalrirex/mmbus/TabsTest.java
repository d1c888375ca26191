package com.dalrirex.mmbus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrirex.mmbus.coupon.CouponList;
import com.dalrirex.mmbus.profile.ProfileFragment;
import com.dalrirex.mmbus.utils.Session_manag;

import org.junit.Test;

import static com.dalrirex.mmbus.TripsTest.tapTab;
import static com.dalrirex.mmbus.TripsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-17: the coupons and profile tabs of the home screen, and logging out from its menu. */
public class TabsTest extends AppTestBase {

    private NewActvity home() {
        int user = signUp("Mya", "mya@example.com", "Abc1@x");
        return openHome(user, "Mya", "mya@example.com");
    }

    /** The coupons tab lists the server's coupons. */
    @Test
    public void couponsTabListsTheServersCoupons() {
        RecyclerView list = tapTab(home(), R.id.menu_coupons, CouponList.class).findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 3);

        assertEquals("SAVE10", text(list.getChildAt(0), R.id.couponCode));
        assertEquals("FLAT50", text(list.getChildAt(1), R.id.couponCode));
        assertEquals("FREERIDE", text(list.getChildAt(2), R.id.couponCode));
    }

    /** The profile tab shows the logged-in user's name, email and phone from the server. */
    @Test
    public void profileTabShowsTheUser() {
        View profile = tapTab(home(), R.id.menu_profile, ProfileFragment.class);
        waitUntil(() -> !text(profile, R.id.profileName).isEmpty());

        assertEquals("Mya", text(profile, R.id.profileName));
        assertEquals("mya@example.com", text(profile, R.id.profileEmail));
        assertEquals("0912345678", text(profile, R.id.profilePhone));
    }

    /** Log out overwrites the session with 0 / "0" and opens the login screen in a cleared task. */
    @Test
    public void logoutOverwritesTheSessionAndOpensLogin() {
        NewActvity home = home();
        shadowOf(home).clickMenuItem(R.id.action_logout);

        Session_manag session = new Session_manag(home);
        assertEquals(0, session.PickUserId(Session_manag.UserId));
        assertEquals("0", session.PickValue(Session_manag.name));
        assertEquals("0", session.PickValue(Session_manag.email));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(home.isFinishing());
    }
}
