package org.galdetia.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesServer;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    static final String CONFIG = "{\"config\":{\"leaderboards\":{\"best\":{\"id\":\"LB1\"}},"
            + "\"achievements\":{\"first\":{\"id\":\"AC1\"}}}}";
    ActivityController<AppActivity> app;
    ralnevo_GameServices games;

    @Before
    public void setUp() {
        PlayGamesServer.reset();
        SnapshotCoordinator.instance = new SnapshotCoordinator();
        app = Host.start(null);
        for (ralnevo_plugin p : ralnevo.plugins) {
            if (p instanceof ralnevo_GameServices) games = (ralnevo_GameServices) p;
        }
    }

    static String call(String command, String params) throws Exception {
        return Host.call(() -> ralnevo.callCommand("game_services", command, params));
    }

    /** The plugin's own boolean answer, which ralnevo.callCommand drops. */
    boolean answer(String command, String params) throws Exception {
        return Host.call(() -> games.callCommand(command, new JSONObject(params), new JSONObject()));
    }

    static List<String> events(String name) {
        return Host.events("game_services", name);
    }

    static String save(int level) {
        return "{\"data\":\"{\\\"greatest_lvl\\\":" + level + ",\\\"coins\\\":" + level * 10 + "}\"}";
    }

    ShadowActivity.IntentForResult started() {
        return shadowOf(app.get()).getNextStartedActivityForResult();
    }

    @Test
    public void initChecksConfigAndSignsIn() throws Exception {
        assertFalse(answer("init", "{\"config\":{\"leaderboards\":{}}}"));
        Host.idle();
        assertTrue(events("onSignInCompleted").isEmpty());
        assertTrue(answer("init", CONFIG));
        assertEquals(Arrays.asList("{\"sign_in\":true}"), events("onSignInCompleted"));
    }

    @Test
    public void statusAndPlayerAfterSignIn() throws Exception {
        assertEquals("{\"status\":false}", call("isConnected", "{}"));
        assertEquals("{\"status\":true}", call("isAvailable", "{}"));
        assertFalse(answer("getIdentifier", "{}"));
        assertEquals("{}", call("getPlayerAccountField", "{}"));
        call("init", CONFIG);
        assertEquals("{\"status\":true}", call("isConnected", "{}"));
        String id = new JSONObject(call("getIdentifier", "{}")).getString("id");
        JSONObject account = new JSONObject(call("getPlayerAccountField", "{}"));
        assertEquals(id, account.getString("player_id"));
        assertTrue(account.getString("icon_image_uri").contains(id));
        assertEquals(-1, account.getLong("last_play_timestamp"));
        assertTrue(account.getLong("retrieved_timestamp") > 0);
    }

    static JSONObject load() throws Exception {
        call("load", "{\"debug_ui\":false}");
        List<String> loaded = events("onLoadSaveDataCompleted");
        return new JSONObject(loaded.get(loaded.size() - 1));
    }

    @Test
    public void saveKeepsTheGreatestLevel() throws Exception {
        call("init", CONFIG);
        assertEquals("{}", call("save", save(5)));
        call("save", save(3));
        assertEquals("{\"greatest_lvl\":5,\"coins\":50}", load().getString("data"));
        call("save", "{\"data\":\"{\\\"greatest_lvl\\\":5,\\\"coins\\\":7}\"}");
        assertEquals("{\"greatest_lvl\":5,\"coins\":7}", load().getString("data"));
        call("save", save(8));
        assertEquals("{\"greatest_lvl\":8,\"coins\":80}", load().getString("data"));
    }

    @Test
    public void loadReportsSavedDataAndStartsThePicker() throws Exception {
        call("load", "{\"debug_ui\":false}");
        call("init", CONFIG);
        call("load", "{\"debug_ui\":false}");
        call("save", save(4));
        call("load", "{\"debug_ui\":true}");
        assertEquals(Arrays.asList("{\"status\":false}", "{\"status\":false}",
                "{\"status\":true,\"data\":\"{\\\"greatest_lvl\\\":4,\\\"coins\\\":40}\"}"), events("onLoadSaveDataCompleted"));
        ShadowActivity.IntentForResult picker = started();
        assertEquals(9009, picker.requestCode);
        assertEquals(SnapshotsClient.ACTION_SELECT_SNAPSHOT, picker.intent.getAction());
    }

    @Test
    public void dataWithoutLevelIsNotSaved() throws Exception {
        call("init", CONFIG);
        call("save", "{\"data\":\"{\\\"coins\\\":3}\"}");
        assertFalse(load().getBoolean("status"));
        call("save", save(2));
        assertEquals("{\"greatest_lvl\":2,\"coins\":20}", load().getString("data"));
    }

    @Test
    public void twoSavesInOneTurnKeepTheLater() throws Exception {
        call("init", CONFIG);
        call("save", save(7));
        Host.call(() -> {
            ralnevo.callCommand("game_services", "save", save(12));
            return ralnevo.callCommand("game_services", "save", save(9));
        });
        assertEquals("{\"greatest_lvl\":9,\"coins\":90}", load().getString("data"));
        call("save", save(30));
        assertEquals("{\"greatest_lvl\":30,\"coins\":300}", load().getString("data"));
    }

    @Test
    public void conflictKeepsTheGreaterLevel() throws Exception {
        call("init", CONFIG);
        call("save", save(5));
        SnapshotsClient client = PlayGames.getSnapshotsClient(app.get());
        client.open("snapshot", false, 4);
        Task<SnapshotsClient.DataOrConflict<Snapshot>> second = client.open("snapshot", false, 4);
        Host.idle();
        SnapshotsClient.DataOrConflict<Snapshot> conflict = second.getResult();
        assertTrue(conflict.isConflict());
        Snapshot open = conflict.getConflict().getSnapshot();
        open.getSnapshotContents().writeBytes("{\"greatest_lvl\":3}".getBytes(StandardCharsets.US_ASCII));
        assertSame(conflict.getConflict().getConflictingSnapshot(), games.processConflict(conflict));
        open.getSnapshotContents().writeBytes("{\"greatest_lvl\":5}".getBytes(StandardCharsets.US_ASCII));
        assertSame(open, games.processConflict(conflict));
    }

    @Test
    public void achievements() throws Exception {
        call("init", CONFIG);
        call("showAchievements", "{}");
        ShadowActivity.IntentForResult shown = started();
        assertEquals(34423423, shown.requestCode);
        assertEquals(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, shown.intent.getAction());
        call("unlockAchievement", "{\"ach_name\":\"first\"}");
        call("incrementAchievement", "{\"ach_name\":\"first\",\"increment\":2}");
        call("incrementAchievement", "{\"ach_name\":\"first\",\"increment\":0}");
        call("setAchievementSteps", "{\"ach_name\":\"first\",\"steps\":3}");
        call("setAchievementSteps", "{\"ach_name\":\"first\",\"steps\":0}");
        call("revealAchievement", "{\"ach_name\":\"first\"}");
        call("loadAchievements", "{}");
        assertEquals(Arrays.asList("{\"first_time\":true}"), events("onAchievementsUnlocked"));
        assertEquals(Arrays.asList("{\"name\":\"first\"}"), events("onIncrementedAchievementStep"));
        assertEquals(Arrays.asList("{\"name\":\"first\"}"), events("onSetAchievementSteps"));
        assertEquals(Arrays.asList("{\"name\":\"first\"}"), events("onReveal"));
        assertEquals(1, events("onIncrementedAchievementError").size());
        assertTrue(events("onSetAchievementStepsError").get(0).contains("steps must be at least 1"));
        assertEquals(1, events("onLoadAchievementsError").size());
    }

    @Test
    public void leaderboards() throws Exception {
        call("init", CONFIG);
        call("getMyScore", "{\"board_name\":\"best\",\"span\":2,\"collection_type\":0}");
        for (int score : new int[] {10, 5, 20}) {
            call("submitScore", "{\"board_name\":\"best\",\"score\":" + score + "}");
        }
        List<String> submitted = events("onScoreSubmitted");
        assertEquals(3, submitted.size());
        assertTrue(new JSONObject(submitted.get(0)).getBoolean("is_max_score_all_time"));
        JSONObject lower = new JSONObject(submitted.get(1));
        assertFalse(lower.getBoolean("is_max_score_today") || lower.getBoolean("is_max_score_week")
                || lower.getBoolean("is_max_score_all_time"));
        assertTrue(new JSONObject(submitted.get(2)).getBoolean("is_max_score_today"));
        call("getMyScore", "{\"board_name\":\"best\",\"span\":1,\"collection_type\":3}");
        assertEquals("{\"name\":\"best\",\"time_span\":2,\"collection_type\":0}", events("onMyScore").get(0));
        assertEquals(20, new JSONObject(events("onMyScore").get(1)).getLong("score"));
        for (String bad : new String[] {"\"span\":3,\"collection_type\":0", "\"span\":0,\"collection_type\":1"}) {
            ExecutionException e = assertThrows(ExecutionException.class,
                    () -> call("getMyScore", "{\"board_name\":\"best\"," + bad + "}"));
            assertTrue(e.getCause() instanceof InvalidParameterException);
        }
        call("showLeaderboard", "{\"board_name\":\"best\"}");
        ShadowActivity.IntentForResult board = started();
        assertEquals(578234, board.requestCode);
        assertEquals("LB1", board.intent.getStringExtra("leaderboard_id"));
        call("showAllLeaderboards", "{}");
        assertEquals(LeaderboardsClient.ACTION_VIEW_LEADERBOARDS, started().intent.getAction());
    }

    @Test
    public void commandsNeedSignInAndResolveErrorSignsIn() throws Exception {
        for (String command : new String[] {"loadAchievements", "showAchievements", "showAllLeaderboards"}) {
            assertFalse(command, answer(command, "{}"));
        }
        assertFalse(answer("unlockAchievement", "{\"ach_name\":\"first\"}"));
        assertFalse(answer("submitScore", "{\"board_name\":\"best\",\"score\":1}"));
        ralnevo.onActivityResult(12321, 0, null);
        Host.idle();
        assertNull(shadowOf(app.get()).getNextStartedActivity());
        assertTrue(Host.received().stream().noneMatch(line -> line.startsWith("event game_services")));
        call("init", CONFIG);
        ralnevo.onActivityResult(12321, 0, null);
        assertEquals(GamesSignInClient.ACTION_SIGN_IN, shadowOf(app.get()).getNextStartedActivity().getAction());
        assertEquals("{\"version\":\"17.0.0\"}", call("getVersion", "{}"));
    }
}
