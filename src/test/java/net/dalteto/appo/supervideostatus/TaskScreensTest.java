/*
 * Tests the earn section against Backend, which is started once for the class. The menu cards and
 * the drawer entry must open the expected fragments. Tasks run in TaskActivity and complete either
 * on a timer or on a package-added broadcast, and that completion is reported to the server. A
 * user with every task done sees a disabled start button, and the team screen lists users who
 * signed up with a referral code. Earn's helpers set the session in AppPreferences, and every
 * later screen reads from that session, so the order of sign-ins inside a test decides whose data
 * is shown.
 */
package net.dalteto.appo.supervideostatus;

import static net.dalteto.appo.supervideostatus.Earn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalteto.appo.supervideostatus.fragments.BalanceFragment;
import net.dalteto.appo.supervideostatus.fragments.HelpFragment;
import net.dalteto.appo.supervideostatus.fragments.HistoryFragment;
import net.dalteto.appo.supervideostatus.fragments.JobFragment;
import net.dalteto.appo.supervideostatus.fragments.PaymentFragment;
import net.dalteto.appo.supervideostatus.fragments.ShareFragment;
import net.dalteto.appo.supervideostatus.fragments.TaskListFragment;
import net.dalteto.appo.supervideostatus.fragments.TeamFragment;
import net.dalteto.appo.supervideostatus.model2.Account;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.ui.MainActivity;
import net.dalteto.appo.supervideostatus.ui.TaskActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, not per test, so the server keeps its state from one test to
        // the next.
        Backend.start();
    }

    @Test
    public void eachEarnMenuCardOpensItsScreen() {
        Earn.signInAsAsha();
        MainActivity activity = Earn.start();
        // Cards and expected screens are paired by position, so the two arrays must stay in the
        // same order.
        int[] cards = {R.id.ll_play, R.id.ll_rewards, R.id.ll_request, R.id.ll_history, R.id.ll_mate, R.id.ll_notification, R.id.ll_share};
        List<Class<?>> screens = Arrays.asList(JobFragment.class, BalanceFragment.class, PaymentFragment.class,
                HistoryFragment.class, TeamFragment.class, HelpFragment.class, ShareFragment.class);

        List<Class<?>> opened = new ArrayList<>();
        for (int card : cards) {
            opened.add(Earn.card(activity, card).getClass());
        }

        // The opened classes are collected first and then compared as whole lists, so a failure
        // shows every mismatch at once.
        assertEquals(screens, opened);
    }

    @Test
    public void tasksStartInTheTaskScreenWhichReportsTheTaskDone() throws Exception {
        // Registering a new user gives a task list with nothing done yet, which the icon checks
        // below depend on.
        Earn.register("Tara");
        // The controller is kept so MainActivity can be paused while the task screen covers it and
        // resumed afterwards, which makes the task list reload.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View view = Earn.card(main.get(), R.id.ll_play).getView();
        RecyclerView grid = view.findViewById(R.id.rl_listCategory);
        // The grid's adapter is attached only once the tasks arrive, so it is awaited before rows
        // are counted.
        Backend.await(() -> grid.getAdapter() != null);
        Button start = view.findViewById(R.id.task_start);

        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(R.drawable.task_view, Earn.image(Earn.row(grid, 0), R.id.task_view));
        // Row 2 carries the install icon, matching the task that the install test looks up by
        // type.
        assertEquals(R.drawable.task_install, Earn.image(Earn.row(grid, 2), R.id.task_view));
        assertTrue(start.isShown() && start.isEnabled());

        start.performClick();
        // Clicking start only records an intent. TaskActivity is built from it, so it receives the
        // task in the intent's extras.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), intent.getComponent().getClassName());
        main.pause();
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        ViewPager pages = task.findViewById(R.id.viewPager);
        ProgressBar seconds = task.findViewById(R.id.pb_second);

        // This is Earn's view-based text helper, so it is given the content root rather than the
        // activity.
        assertEquals("Earn ₹ 2: keep this screen open for 30 seconds", text(task.findViewById(android.R.id.content), R.id.tv_hint));
        assertEquals(2, pages.getAdapter().getCount());
        // The arrow buttons step the two-page pager right to page 1, then left back to page 0.
        task.findViewById(R.id.ib_rigt).performClick();
        assertEquals(1, pages.getCurrentItem());
        task.findViewById(R.id.ib_left).performClick();
        assertEquals(0, pages.getCurrentItem());
        // The timer runs on the main looper, so idling it for ten simulated seconds moves the
        // progress bar to 10 while the success panel stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(10, seconds.getProgress());
        assertEquals(View.GONE, task.findViewById(R.id.success_container).getVisibility());

        // Another 21 seconds passes the 30-second mark, and progress stops at 30. The success
        // panel is awaited rather than asserted because it appears only after an asynchronous
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(30, seconds.getProgress());
        Backend.await(() -> task.findViewById(R.id.success_container).getVisibility() == View.VISIBLE);

        // back on the tasks: the list reloads, the first task is done, the next one is up
        main.resume();
        // The adapter check guards against reading rows while the list is being replaced by the
        // reload.
        Backend.await(() -> grid.getAdapter() != null && Earn.image(Earn.row(grid, 0), R.id.task_view) == R.drawable.task_complete);
        start.performClick();
        // The task handed to the next start is read from the data extra of the recorded intent. Id
        // "2" shows the button moved on to the second task.
        Account next = (Account) shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("2", next.getId());
    }

    @Test
    public void withEveryTaskDoneTheStartButtonIsDisabled() throws Exception {
        Earn.register("Uma");
        AppPreferences session = AppPreferences.getInstance();
        // Completes task ids 1 to 4 through the API before the screen opens. execute runs each
        // call synchronously, so all four are recorded first.
        for (String task : new String[]{"1", "2", "3", "4"}) {
            App.apiService.completeTask(session.getSecrete(), session.getId(), task).execute();
        }
        View view = Earn.card(Earn.start(), R.id.ll_play).getView();
        RecyclerView grid = view.findViewById(R.id.rl_listCategory);
        Backend.await(() -> grid.getAdapter() != null);
        Button start = view.findViewById(R.id.task_start);

        assertTrue(start.isShown());
        // The button stays visible but disabled and shows the completed-for-today text.
        assertFalse(start.isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.today_task_completed), start.getText().toString());
        assertEquals(R.drawable.task_complete, Earn.image(Earn.row(grid, 0), R.id.task_view));
        // Row 0 shows the completed icon while row 3 still shows task_video.
        assertEquals(R.drawable.task_video, Earn.image(Earn.row(grid, 3), R.id.task_view));
    }

    @Test
    public void anInstallTaskIsDoneOnlyOnceAnAppIsInstalled() throws Exception {
        Earn.register("Vik");
        AppPreferences session = AppPreferences.getInstance();
        Account install = null;
        for (Account task : App.apiService.getTasks(session.getSecrete(), session.getId(), "1").execute().body().getData()) {
            // If several tasks have type install, the last one wins; if none does, install stays
            // null.
            if (task.getType().equals("install")) {
                install = task;
            }
        }
        // TaskActivity is started directly with the install task, without going through the grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class).putExtra("data", install);
        ActivityController<TaskActivity> first = Robolectric.buildActivity(TaskActivity.class, intent).setup();
        TaskActivity task = first.get();
        View success = task.findViewById(R.id.success_container);

        // After 61 simulated seconds the timer is capped at 60, the success panel is still hidden,
        // and the server still reports flag 0 for the third task. For an install task, time alone
        // completes nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(60, ((ProgressBar) task.findViewById(R.id.pb_second)).getProgress());
        assertEquals(View.GONE, success.getVisibility());
        assertEquals(Integer.valueOf(0), App.apiService.getTasks(session.getSecrete(), session.getId(), "1").execute().body().getData().get(2).getFlag());

        // The package-added broadcast is what completes the task; the success panel is awaited
        // because it appears only after the report to the server.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        Backend.await(() -> success.getVisibility() == View.VISIBLE);

        // the same task once more: the server's refusal is shown
        first.pause().stop().destroy();
        TaskActivity again = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        // The server refuses a second completion of the same task, and its message appears in a
        // snackbar.
        Backend.await(() -> Earn.snackbar(again, "Task already completed"));
    }

    @Test
    public void teamListsTheMembersWhoJoinedWithTheReferralCode() throws Exception {
        Earn.signInAsAsha();
        View view = Earn.card(Earn.start(), R.id.ll_mate).getView();
        // The member count arrives asynchronously, so it is awaited before the rows are read.
        Backend.await(() -> text(view, R.id.team_members).equals("2"));
        RecyclerView members = view.findViewById(R.id.rv_team);

        View ravi = Earn.row(members, 0);
        assertEquals("Ravi Kumar", text(ravi, R.id.tv_team_name));
        assertEquals("0", text(ravi, R.id.tv_team_total));
        // The row background must be one of the team_colors entries. Masking with 0xFFFFFF drops
        // the alpha, and %06X formats the rest as #RRGGBB; for example, 0xFF1E88E5 becomes
        // #1E88E5.
        int color = ((ColorDrawable) ravi.findViewById(R.id.ll_team_bg).getBackground()).getColor();
        assertTrue(Arrays.asList(view.getResources().getStringArray(R.array.team_colors))
                .contains(String.format("#%06X", color & 0xFFFFFF)));
        assertEquals("Meera Nair", text(Earn.row(members, 1), R.id.tv_team_name));
    }

    @Test
    public void usersWhoSignUpWithANewUsersCodeJoinTheirTeamAndAnUnknownCodeRecordsNothing() throws Exception {
        // nanoTime makes the username new on every run, so this login registers a fresh user whose
        // referral code is then read from the session.
        String anita = "anita" + System.nanoTime();
        assertTrue(Screens.login(new Intent(), "Anita", anita, "pw").isFinishing());
        String code = AppPreferences.getInstance().getReferralCode();
        Earn.register("Bala", code);
        Earn.register("Chitra", code);
        // Two users join with the first user's code and one uses a code that belongs to nobody, so
        // the team should count only two.
        Earn.register("Dev", "NOBODY99");
        // signing in again ignores the field
        assertTrue(Screens.login(new Intent(), "Anita", anita, "pw", "RAVI20").isFinishing());

        // The team card opens for whoever the session holds, which after the repeated login is the
        // first user again.
        View view = Earn.card(Earn.start(), R.id.ll_mate).getView();
        Backend.await(() -> text(view, R.id.team_members).equals("2"));
        RecyclerView members = view.findViewById(R.id.rv_team);
        assertEquals("Bala", text(Earn.row(members, 0), R.id.tv_team_name));
        assertEquals("Chitra", text(Earn.row(members, 1), R.id.tv_team_name));

        // Overwrites the session with another user's credentials so the next MainActivity opens as
        // that user. An empty team shows that neither the unknown code nor the code passed on the
        // repeated login was recorded.
        AppPreferences.getInstance().saveSession("sec-ravi-02", "2", "Ravi Kumar", "9123456780", "RAVI20");
        RecyclerView ravisTeam = Earn.card(Earn.start(), R.id.ll_mate).getView().findViewById(R.id.rv_team);
        Backend.await(() -> ravisTeam.getAdapter() != null);
        assertEquals(0, ravisTeam.getAdapter().getItemCount());
    }

    @Test
    public void taskListGridOpensTheTasks() {
        Earn.signInAsAsha();
        MainActivity activity = Earn.start();
        // Opens the task list from the drawer instead of the earn menu.
        Fragment taskList = Earn.drawer(activity, R.id.nav_tasks);
        RecyclerView grid = taskList.getView().findViewById(R.id.rl_listCategory);

        assertEquals(TaskListFragment.class, taskList.getClass());
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(R.drawable.task_category_2, Earn.image(Earn.row(grid, 2), R.id.iv_category));

        // Clicking a category replaces the shown fragment with JobFragment, which Earn.shown reads
        // back.
        Earn.row(grid, 2).performClick();
        assertEquals(JobFragment.class, Earn.shown(activity).getClass());
    }
}
