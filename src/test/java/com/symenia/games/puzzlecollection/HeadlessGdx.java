package com.symenia.games.puzzlecollection;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;

import com.symenia.games.puzzlecollection.desktop.DesktopLauncher;
import com.symenia.games.puzzlecollection.screen.LoadingScreen;


import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test support: libGDX's headless backend with a GL stand-in (every GL call succeeds and draws
 * nothing) and a 720x1280 screen. The listener under test runs on the backend's own thread, as a
 * launcher runs it; test steps are posted to that thread.
 */
public final class HeadlessGdx {
    public static final GL20 GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
        String name = method.getName();
        // Objects get a non-zero name, and shaders compile and programs link.
        if (name.startsWith("glCreate") || name.startsWith("glGen")) return 1;
        if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                && ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS))
            ((IntBuffer) args[2]).put(0, 1);
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == String.class) return "";
        return null;
    });

    static class TestGraphics extends MockGraphics {
        @Override public int getWidth () { return 720; }
        @Override public int getHeight () { return 1280; }
        @Override public int getBackBufferWidth () { return 720; }
        @Override public int getBackBufferHeight () { return 1280; }
        @Override public GL20 getGL20 () { return GL; }
    }

    private static volatile ApplicationListener current;
    private static PuzzleCollectionGame game;

    private HeadlessGdx () {
    }

    /** Starts the backend once per test run; the preferences live in target/test-prefs. */
    public static synchronized void start () {
        if (Gdx.app != null) return;
        File prefs = new File("target/test-prefs").getAbsoluteFile();
        deleteAll(prefs);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 60;
        // The backend puts the preferences directory under the user's home.
        config.preferencesDirectory = new File(System.getProperty("user.home")).getAbsoluteFile().toPath().relativize(prefs.toPath()).toString();
        final CountDownLatch created = new CountDownLatch(1);
        new HeadlessApplication(new ApplicationAdapter() {
            TestGraphics graphics;

            @Override
            public void create () {
                graphics = new TestGraphics();
                Gdx.graphics = graphics;
                Gdx.gl = Gdx.gl20 = GL;
                created.countDown();
            }

            @Override
            public void render () {
                graphics.updateTime();
                if (current != null) current.render();
            }
        }, config);
        try {
            created.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Creates the listener on the backend's thread; from then on it renders every frame. */
    public static void run (final ApplicationListener listener) {
        start();
        onGdx(() -> {
            current = null;
            listener.create();
            current = listener;
        });
    }

    /**
     * The game as the desktop launcher creates it, created once per test run and returned once
     * its loading screen has handed over.
     */
    public static synchronized PuzzleCollectionGame game () {
        if (game == null) {
            final PuzzleCollectionGame created = DesktopLauncher.newGame(Locale.ENGLISH);
            run(created);
            waitFor(() -> created.getScreen() != null && !(created.getScreen() instanceof LoadingScreen), 30000);
            game = created;
        }
        return game;
    }

    /** Runs a step on the backend's thread and waits for it; its exception fails the test. */
    public static void onGdx (final Runnable step) {
        start();
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        Gdx.app.postRunnable(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                failure.set(t);
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("step timed out");
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (failure.get() instanceof RuntimeException) throw (RuntimeException) failure.get();
        if (failure.get() instanceof Error) throw (Error) failure.get();
        if (failure.get() != null) throw new RuntimeException(failure.get());
    }

    /** Waits until the condition, checked on the backend's thread between frames, holds. */
    public static void waitFor (final BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        final boolean[] holds = new boolean[1];
        while (true) {
            onGdx(() -> holds[0] = condition.getAsBoolean());
            if (holds[0]) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void deleteAll (File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }
}
