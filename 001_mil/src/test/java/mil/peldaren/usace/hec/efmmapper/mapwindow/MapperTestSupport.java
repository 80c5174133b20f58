/*
 * Starts the mapper on a copy of the sample project in a per-test temporary folder and gives tests
 * helpers for reaching its windows. Tests call copySample, then start, then mapWindow or
 * layerWindow. closeAll runs after each test to close all top components, dispose every window and
 * clear the project-path property. All component access goes through edt or onEdt, which run
 * directly when already on the EDT and otherwise use invokeAndWait. The two find methods locate
 * components: one walks a single tree, the other polls all showing windows for up to 5 s.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapLayerTopComponent;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.MapWindowTopComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import org.openide.windows.TopComponent;

/** Starts the EFM Mapper as its launcher does on a copy of the sample project, and closes all it opened. */
abstract class MapperTestSupport {

    /**
     * JUnit makes a new empty folder for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;
    /**
     * Set by start; tests use it to close the application so it saves.
     */
    Installer installer;

    /** Copies 001_mil/sample to the temporary folder. */
    File copySample() throws IOException {
        // This path is relative to the working directory, so tests must run from the module
        // folder.
        Path sample = Paths.get("sample");
        try (Stream<Path> files = Files.walk(sample)) {
            // Files.walk yields each directory before its contents, so the directory is created
            // before any file is copied into it.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = dir.resolve(sample.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        // The sample must contain Putah.efm; the tests also expect Putah.mapper beside it.
        return dir.resolve("Putah.efm").toFile();
    }

    /** Starts on the project file and waits until its windows are open. */
    void start(File efm) throws Exception {
        // The path travels through a system property that closeAll clears after each test.
        System.setProperty("efm.project.path", efm.getAbsolutePath());
        installer = Main.start();
        // The empty task returns only after events queued by start ahead of it have run, so the
        // windows exist before they are laid out.
        EventQueue.invokeAndWait(() -> { });
        EventQueue.invokeAndWait(Main::layOutWindows);
    }

    MapWindowTopComponent mapWindow() throws Exception {
        // Fails with IndexOutOfBoundsException if no map window is open.
        return onEdt(() -> opened(MapWindowTopComponent.class).get(0));
    }

    MapLayerTopComponent layerWindow() throws Exception {
        return onEdt(() -> opened(MapLayerTopComponent.class).get(0));
    }

    static <T> List<T> opened(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
            if (type.isInstance(tc)) {
                list.add(type.cast(tc));
            }
        }
        return list;
    }

    static void edt(Runnable run) throws Exception {
        // invokeAndWait throws an Error when called on the EDT, so the runnable runs directly
        // there.
        if (EventQueue.isDispatchThread()) {
            run.run();
        } else {
            EventQueue.invokeAndWait(run);
        }
    }

    static <T> T onEdt(Callable<T> call) throws Exception {
        if (EventQueue.isDispatchThread()) {
            return call.call();
        }
        // A Callable cannot return across invokeAndWait, so its result and any checked exception
        // are carried back in references and rethrown on the calling thread.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** @return the first component of the type in the showing windows that passes the test, waiting up to 5 s */
    static <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
        // 50 tries 100 ms apart give the 5 s limit; a window that is not showing is never
        // searched.
        for (int i = 0; i < 50; i++) {
            T found = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    T c = w.isShowing() ? find(w, type, test) : null;
                    if (c != null) {
                        return c;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /** @return the map panel's canvas (on the EDT) */
    static hec.map.MapCanvas canvas(hec.map.MapPanel panel) {
        // Only valid on the EDT; the first canvas found depth-first inside the panel is used.
        return find(panel, hec.map.MapCanvas.class, c -> true);
    }

    /** @return the map panel's tool button at that place in its tool bar (on the EDT) */
    static javax.swing.AbstractButton tool(hec.map.MapPanel panel, int index) {
        return (javax.swing.AbstractButton) find(panel, hec.map.MapToolPanel.class, t -> true).getComponent(index);
    }

    /**
     * Depth-first, parent before children, so the outermost match wins; returns null when nothing
     * matches.
     */
    static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @AfterEach
    void closeAll() throws Exception {
        EventQueue.invokeAndWait(() -> {
            // The opened set is copied first because closing components changes the registry while
            // it is being iterated.
            for (TopComponent tc : new ArrayList<>(TopComponent.getRegistry().getOpened())) {
                tc.close();
            }
            // Disposing every window keeps dialogs left by one test out of the next test's find.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        System.clearProperty("efm.project.path");
    }
}
