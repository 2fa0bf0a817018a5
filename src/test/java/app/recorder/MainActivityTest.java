/*
 * Checks MainActivity's engine group and its binding: the first engine's startup order and plugin,
 * spawning a later engine from the first, the refusal to spawn from an unattached engine, and how
 * activity results and RECORD_AUDIO answers reach the waiting n_2 answers. Each test works on a
 * freshly set-up activity from setUp.
 */
package app.recorder;

import static org.junit.Assert.*;

import android.content.Intent;

import engine.host.EngineGroup;
import engine.host.EngineHost;
import engine.host.ResultSource;
import io.flutter.embedding.engine.FlutterJNI;
import plugin.RecorderHost;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The first result listener in the binding's set, as b4.a_2; tests park answers in its l by
     * request code.
     */
    b4.a_2 processText() {
        return (b4.a_2) ((java.util.Set<?>) activity.binding.resultListenersOrTimelines).iterator().next();
    }

    /**
     * The first permission listener; tests queue answers in its b, and a handled result empties
     * it.
     */
    z2.a_2 permissions() {
        return (z2.a_2) activity.binding.permissionListenersOrQueue.iterator().next();
    }

    @Test
    public void firstEngineSendsRouteBeforeEntrypointAndRegistersRecorder() {
        ResultSource options = new ResultSource(activity);
        options.initialRoute = "/start";
        // A new group with no engine yet makes a first engine rather than a spawned one.
        EngineHost engine = new EngineGroup(activity, null).createEngine(options);
        List<String> log = engine.flutterJni.log;
        assertTrue(log.contains("attach"));
        // The initial route must reach the engine before the entrypoint runs, so the two log lines
        // are compared by position.
        assertTrue(log.indexOf("setInitialRoute /start") < log.indexOf("run main"));
        assertEquals("main", engine.flutterJni.entrypoint);
        assertTrue(engine.systemChannel.plugins.stream().anyMatch(p -> p instanceof RecorderHost));
    }

    @Test
    public void laterEngineSpawnsFromTheFirst() {
        ResultSource options = new ResultSource(activity);
        options.initialRoute = "/second";
        options.argsOrDelegate = Arrays.asList("--flag");
        // Read before spawning, so it must equal the id the new engine takes.
        long nextId = EngineHost.nextEngineId;
        EngineHost second = activity.engineGroup.createEngine(options);
        FlutterJNI spawned = second.flutterJni;
        assertEquals("main", spawned.entrypoint);
        assertEquals("/second", spawned.route);
        assertEquals(Arrays.asList("--flag"), spawned.args);
        assertEquals(nextId, spawned.engineId);
        assertEquals(nextId, second.engineId);
        // Index 1, after the engine the activity set up.
        assertSame(second, activity.engineGroup.engines.get(1));
    }

    @Test
    public void spawnFromUnattachedEngineLogsAndReturnsNull() {
        // Marking the first engine unattached makes spawning log the message below and return
        // null.
        activity.engine.flutterJni.attached = false;
        assertNull(activity.engineGroup.createEngine(new ResultSource(activity)));
        assertTrue(ShadowLog.getLogsForTag("FlutterEngine").stream()
            .anyMatch(log -> log.msg.equals("Spawn can only be called on a fully constructed FlutterEngine")));
    }

    @Test
    public void activityResultAnswersTheWaitingProcessText() {
        y3.n_2 answer = new y3.n_2();
        processText().l.put(7, answer);
        // -1 is Activity.RESULT_OK; the extra becomes the value and the entry for code 7 is
        // removed.
        activity.onActivityResult(7, -1, new Intent().putExtra(Intent.EXTRA_PROCESS_TEXT, "done"));
        assertEquals("done", answer.value);
        assertTrue(processText().l.isEmpty());
    }

    @Test
    public void activityResultBranches() {
        y3.n_2 answer = new y3.n_2();
        processText().l.put(7, answer);
        // Code 8 has no waiting answer, so the result is not consumed.
        assertFalse(activity.binding.onActivityResult(8, -1, new Intent()));
        assertFalse(answer.answered);
        // Code 7 with a cancel result (0) and no intent is still consumed, answering null.
        assertTrue(activity.binding.onActivityResult(7, 0, null));
        assertTrue(answer.answered);
        assertNull(answer.value);
    }

    @Test
    public void recordAudioAnswerGoesToPendingPermissionAnswers() {
        y3.n_2 answer = new y3.n_2();
        permissions().b.add(answer);
        activity.onRequestPermissionsResult(1001, new String[] {"android.permission.RECORD_AUDIO"}, new int[] {0});
        assertEquals(true, answer.value);
        assertTrue(permissions().b.isEmpty());
    }

    @Test
    public void permissionBranches() {
        String[] recordAudio = {"android.permission.RECORD_AUDIO"};
        // With no queued answer the RECORD_AUDIO result is not consumed.
        assertFalse(activity.binding.onRequestPermissionsResult(1001, recordAudio, new int[] {0}));
        y3.n_2 answer = new y3.n_2();
        permissions().b.add(answer);
        // Another request code or another permission leaves the queued answer untouched.
        assertFalse(activity.binding.onRequestPermissionsResult(1002, recordAudio, new int[] {0}));
        assertFalse(answer.answered);
        assertFalse(activity.binding.onRequestPermissionsResult(1001, new String[] {"android.permission.CAMERA"}, new int[] {0}));
        assertFalse(answer.answered);
        // -1 means denied and is answered as false.
        assertTrue(activity.binding.onRequestPermissionsResult(1001, recordAudio, new int[] {-1}));
        assertEquals(false, answer.value);
    }
}
