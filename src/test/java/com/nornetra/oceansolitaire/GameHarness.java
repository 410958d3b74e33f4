package com.nornetra.oceansolitaire;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Runs the real game on the headless backend, one render() a frame, with a GL that reports
 * compiled shaders, a 1280x720 screen and a fixed frame time. Prefs and the cloud save file live
 * in the folder it is given, so a second harness on the same folder is a later run.
 */
public class GameHarness {
	public final OceanSolitaire game;
	public final GameLang lang;
	public final DesktopServices services;
	public final SharedVariables var;
	public boolean exited, down;
	public int fingerx, fingery;
	private Preferences prefs;

	public GameHarness(File dir) {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {}, config) {
			@Override
			public Preferences getPreferences(String name) {
				if (prefs == null) prefs = new HeadlessPreferences(new HeadlessFileHandle(new File(dir, name), FileType.Absolute));
				return prefs;
			}
			@Override
			public void exit() {
				exited = true;
			}
		};
		Gdx.input = new MockInput() {
			private InputProcessor processor;
			@Override
			public void setInputProcessor(InputProcessor p) { processor = p; }
			@Override
			public InputProcessor getInputProcessor() { return processor; }
			@Override
			public boolean isTouched() { return down; }
			@Override
			public int getX() { return fingerx; }
			@Override
			public int getY() { return fingery; }
		};
		// A GL that does nothing, but creates shaders and programs and reports them compiled and
		// linked, so SpriteBatch and Stage can be built.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "glCreateShader": case "glCreateProgram": return 1;
			case "glGetShaderiv": case "glGetProgramiv":
				((IntBuffer) args[2]).put(0, args[1].equals(GL20.GL_COMPILE_STATUS) || args[1].equals(GL20.GL_LINK_STATUS) ? 1 : 0);
				return null;
			case "glGetShaderInfoLog": case "glGetProgramInfoLog": case "glGetString": return "";
			}
			Class<?> type = method.getReturnType();
			if (type == boolean.class) return false;
			if (type == int.class) return 0;
			return type == float.class ? (Object) 0f : null;
		});
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() { return 1280; }
			@Override
			public int getHeight() { return 720; }
			@Override
			public int getBackBufferWidth() { return 1280; }
			@Override
			public int getBackBufferHeight() { return 720; }
			@Override
			public float getDeltaTime() { return 1f / 30f; }
		};
		lang = DesktopLauncher.english();
		services = new DesktopServices(lang, new File(dir, "cloud"));
		game = new OceanSolitaire(services, services, services, lang, GameBuild.PC);
		var = game.MainLoop.var;
		game.create();
	}
	//------------------------------------------
	public void frames(int n) {
		for (int f = 0; f < n; f++) game.render();
	}
	//------------------------------------------
	/** Renders until the condition holds; fails after max frames. */
	public void until(BooleanSupplier done, int max, String what) {
		for (int f = 0; f < max; f++) {
			if (done.getAsBoolean()) return;
			game.render();
		}
		if (!done.getAsBoolean()) throw new AssertionError("not reached in " + max + " frames: " + what);
	}
	//------------------------------------------
	/** Renders until the condition holds, giving the asset manager's threads real time. */
	public void await(BooleanSupplier done, String what) throws InterruptedException {
		for (int f = 0; f < 3000 && !done.getAsBoolean(); f++) {
			game.render();
			Thread.sleep(1);
		}
		if (!done.getAsBoolean()) throw new AssertionError("not reached: " + what);
	}
	//------------------------------------------
	/** Splash and loading, then the level map. */
	public void toMap() throws InterruptedException {
		// The asset manager loads on its own threads, so the splash is given real time.
		for (int f = 0; f < 6000 && game.inSplash < 2; f++) {
			game.render();
			Thread.sleep(5);
		}
		until(() -> game.inSplash == 2 && var.gamemode == SharedVariables.mainmenu && var.GameMenu != null, 300, "level map");
		frames(30);
	}
	//------------------------------------------
	/** A finger down and up at the centre of an actor, through the current input processor. */
	public void tap(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(p);
		fingerx = (int) p.x;
		fingery = (int) p.y;
		down = true;
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		game.render();
		down = false;
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
		game.render();
	}
	//------------------------------------------
	/** A private field of the game's code, for what a player sees but the code keeps private. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name) {
		try {
			return (T) field(o, name).get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
	//------------------------------------------
	public static void set(Object o, String name, Object value) {
		try {
			field(o, name).set(o, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
	//------------------------------------------
	private static Field field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}
	//------------------------------------------
	public void key(int keycode) {
		Gdx.input.getInputProcessor().keyDown(keycode);
		game.render();
	}
}
