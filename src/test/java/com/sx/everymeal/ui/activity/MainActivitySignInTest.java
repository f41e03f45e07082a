/*
 * Each test sets the number the one-key auth helper will report and builds MainActivity, which
 * starts the auth page. The test builds the page from that intent, taps its login button, and
 * waits for the responses. It then reads the next started screen. The helpers share the
 * controller, main and page fields, so openPage must run before tapLogin. The seed decides, by
 * phone number, how many diners an account has. Started intents pop newest first, and allStarted
 * restores their order.
 */
package com.sx.everymeal.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.card.CardBindWhenSchoolChangeActivity;
import com.lorbera.user.ui.activity.login.ChoiceRoleActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.regist.RegistChoiceRoleActivity;
import com.mobile.auth.gatewayauth.AuthPageActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start without a token: MainActivity runs the one-key sign-in, the page's button hands over the
 * carrier token, and the diners on the server decide where the user lands.
 */
public class MainActivitySignInTest extends AppTestBase {

    /**
     * Kept so a test can hand a new intent to the same MainActivity instance.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private AuthPageActivity page;

    @Test
    public void oneDinerOpensTheMainPage() throws Exception {
        EventRecorder subscriber = new EventRecorder();
        EventBus.getDefault().register(subscriber);
        openPage("13800000001");
        // R here is the user module's, which holds the provider text view's id.
        assertEquals("中国移动提供认证服务", ((TextView) page.findViewById(R.id.tv_provider)).getText().toString());
        // The page shows the number with its middle four digits masked.
        assertTrue(Views.hasText(page, "138****0001"));

        tapLogin();
        // Waits until all three are stored: the diners, the user details and the text template.
        waitFor(() -> UserPreferences.getDinersModels() != null && UserPreferences.getUserDetailInfoModel() != null
                && UserPreferences.getAppTextTemplateModel() != null);

        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // from_login marks the main page as reached from sign-in.
        assertTrue(next.getBooleanExtra("from_login", false));
        // MainActivity is the only screen started after the tap.
        assertNull(nextStarted());
        assertTrue(page.isFinishing());
        // The stored token maps to user 1 in the server store, so the stub issued it.
        assertEquals(Long.valueOf(1), server.store.userIdForToken(UserPreferences.getToken()));
        assertEquals("王小明", UserPreferences.getDinersModel().getName());
        assertEquals("13800000001", UserPreferences.getUserPhone());
        // Code 115 must have been posted on the default EventBus during sign-in.
        assertTrue(subscriber.codes.contains(115));
        EventBus.getDefault().unregister(subscriber);
    }

    /** Back on the main page after signing in, the user is synced, so the score reports find the current student. */
    @Test
    public void signingInSyncsTheUserAndTheCurrentStudent() throws Exception {
        signInAs("13800000001");
        // Gives the returned intent to the existing main activity, as happens when it is brought
        // back.
        mainController.newIntent(nextStarted());
        waitFor(() -> UserPreferences.getUserInfo() != null);
        assertEquals("1", UserPreferences.getUserInfo().getUserId());
        // After the sync, both the user id and the current student id are 1.
        assertEquals("1", UserPreferences.getCurrentStudentId());

        ScoreAnalysisActivity scores = Robolectric.buildActivity(ScoreAnalysisActivity.class).setup().get();
        RecyclerView rows = scores.findViewById(com.sx.everymeal.R.id.recyclerview);
        // The current student's two reports load, so the sync stored what that screen reads.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void severalDinersOpenTheChoiceAndTheChosenOneBecomesCurrent() throws Exception {
        // This account has several diners, so the choice screen opens instead of the main page.
        signInAs("13800000002");
        Intent next = nextStarted();
        assertEquals(ChoiceRoleActivity.class.getName(), next.getComponent().getClassName());

        ChoiceRoleActivity choice = Robolectric.buildActivity(ChoiceRoleActivity.class, next).setup().get();
        // Laid out first so the rows exist before their names are searched.
        Views.layout(choice);
        Views.clickText(choice, "李建国");
        waitFor(() -> choice.isFinishing());

        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("from_login", false));
        // Diner 3 becomes current both in preferences and in the server store, and diner 2 stops
        // being current.
        assertEquals(3, UserPreferences.getDinersModel().getId());
        assertTrue(server.store.findById("diners", 3).get("currentDiner").getAsBoolean());
        assertFalse(server.store.findById("diners", 2).get("currentDiner").getAsBoolean());
    }

    @Test
    public void noDinersOpenTheRoleChoice() throws Exception {
        // An account without diners goes to the registration role choice and stores an empty list.
        signInAs("13800000003");
        assertEquals(RegistChoiceRoleActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(UserPreferences.getDinersModels().isEmpty());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDinerWithoutOrgOpensTheCardBinding() throws Exception {
        signInAs("13800000004");
        // Two screens start: MainActivity first, then the card binding.
        List<Intent> started = allStarted();
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        Intent bind = started.get(1);
        assertEquals(CardBindWhenSchoolChangeActivity.class.getName(), bind.getComponent().getClassName());
        // The extras carry role code 8, role type "1" as a string, and the diner id as a long.
        assertEquals(8, bind.getIntExtra("roleCode", 0));
        assertEquals("1", bind.getStringExtra("roleType"));
        assertEquals(4L, bind.getLongExtra("dinerId", 0));
    }

    @Test
    public void carrierOrServerRefusalOpensTheLoginPage() throws Exception {
        // A null number makes the carrier step fail, so the main page finishes and opens the
        // login.
        PhoneNumberAuthHelper.setPhoneNumber(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // This number gets past the carrier but is refused by the server, so the page finishes
        // into the login and no token is kept.
        openPage("13900000009");
        tapLogin();
        waitFor(() -> page.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(UserPreferences.getToken());
    }

    private void signInAs(String phone) throws Exception {
        openPage(phone);
        tapLogin();
        // An empty diners list still counts as not null, so the no-diner case ends this wait too.
        waitFor(() -> UserPreferences.getDinersModels() != null && page.isFinishing());
    }

    private void openPage(String phone) {
        PhoneNumberAuthHelper.setPhoneNumber(phone);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Without a token, MainActivity's first started screen is the auth page.
        Intent next = nextStarted();
        assertEquals(AuthPageActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(AuthPageActivity.class, next).setup().get();
    }

    private void tapLogin() {
        Views.clickText(page, "本机号码一键登录");
    }

    /**
     * Reads the application-level queue, so starts from any activity or from the application are
     * seen.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // the started screens in the order they were started
    private static List<Intent> allStarted() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = nextStarted()) != null) {
            // Added at index 0 because the queue hands back the newest first.
            started.add(0, intent);
        }
        return started;
    }

    /**
     * Public and static with an onEventMainThread method, so EventBus can create and call it for
     * EventCenter events.
     */
    public static class EventRecorder {
        final List<Integer> codes = new ArrayList<>();

        /**
         * Runs on the main thread, so codes are added while waitFor idles the looper.
         */
        public void onEventMainThread(EventCenter event) {
            codes.add(event.getEventCode());
        }
    }
}
