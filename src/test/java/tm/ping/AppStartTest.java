/*
 * Startup smoke tests. They check that the launcher activity shows its layout and that three view
 * bindings inflate. They also check that every id in the two widget modules' R classes resolves to
 * the resource type and name it is filed under, and that the helper methods of the okio class
 * imported above return what they wrap.
 */
package tm.ping;

import static okio.NioSystemFileSystemExternalSyntheticApiModelOutline0.*;
import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.concurrent.CompletableFuture;

import kotlin.jvm.functions.Function1;
import okio.NioSystemFileSystemExternalSyntheticApiModelOutline0;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tm.ping.databinding.EmptyBinding;
import tm.ping.databinding.RecordingConfirmationBinding;
import tm.ping.widgets.record.issue.databinding.RecordIssueWidgetBinding;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherActivityShowsEmptyLayout() {
        // The controller is closed by try-with-resources, which tears the activity down after the
        // check.
        try (var controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            var content = (android.view.ViewGroup) controller.get().findViewById(android.R.id.content);
            assertTrue(content.getChildAt(0) instanceof LinearLayout);
        }
    }

    @Test
    public void bindingsInflateAndPinnedIdsNameTheirResources() throws Exception {
        var app = RuntimeEnvironment.getApplication();
        var inflater = LayoutInflater.from(app);
        // These inflations pass as long as none of them throws.
        RecordingConfirmationBinding.inflate(inflater);
        EmptyBinding.inflate(inflater);
        RecordIssueWidgetBinding.inflate(inflater);
        var res = app.getResources();
        // Walks each nested type class, such as layout or string, and every static int field in
        // it.
        for (var r : new Class<?>[]{tm.ping.widgets.issues.list.R.class, tm.ping.widgets.record.issue.R.class}) {
            for (var type : r.getDeclaredClasses()) {
                for (var f : type.getFields()) {
                    int id = f.getInt(null);
                    assertEquals(type.getSimpleName() + "/" + f.getName(),
                            res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_'));
                }
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void okioOutlineHelpersWrapTheirCalls() throws Exception {
        // The class can't be named in source, so it is loaded by name and its constructor is
        // opened with setAccessible.
        var cacheClass = Class.forName("kotlinx.coroutines.internal.ClassValueCtorCache$cache$1");
        var ctor = cacheClass.getDeclaredConstructor();
        ctor.setAccessible(true);
        var get = NioSystemFileSystemExternalSyntheticApiModelOutline0.class.getMethod("get", cacheClass, Class.class);
        // get pairs the cache with IllegalStateException and returns a function that copies
        // throwables of that type.
        var copy = (Function1<Throwable, Throwable>) get.invoke(null, ctor.newInstance(), IllegalStateException.class);
        var cause = new IllegalStateException("boom");
        var copied = copy.invoke(cause);
        // The copy has the same type and message and wraps the original as its cause.
        assertTrue(copied instanceof IllegalStateException);
        assertEquals("boom", copied.getMessage());
        assertSame(cause, copied.getCause());
        assertEquals("m", newFileSystemException("m").getMessage());
        assertEquals("m", newFileSystemLoopException("m").getMessage());
        // The three-argument form joins the file, the other file and the reason as "a -> b: r".
        assertEquals("a -> b: r", newNoSuchFileException("a", "b", "r").getMessage());
        var future = (CompletableFuture<Object>) newCompletableFuture();
        // The future starts incomplete, since complete returns true only for the first completion.
        assertTrue(future.complete(null) && future.isDone());
        // Called only to show that they return without throwing.
        noOp();
        noOpVariant();
    }
}
