/*
 * Launches the app with no user saved and checks that the first screen it settles on is the login
 * and sign-up screen, showing both "Log in" and "Sign up". It then prints the screen's texts and
 * renders the window's decor view into a bitmap saved as a PNG under target, so each run also
 * leaves a picture of the start screen.
 */
package com.ixveto.base;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixveto.screen.NewSignUpLogin;
import com.ixveto.testing.AppTestCase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start: also the README's start command, which prints the texts on the screen and saves target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

	@Test
	public void withNoUserTheSplashLeadsToLoginAndSignUp() throws IOException {
		launch();
		assertTrue(top() instanceof NewSignUpLogin);
		List<String> texts = texts();
		assertTrue(texts.toString(), texts.contains("Log in") && texts.contains("Sign up"));

		System.out.println("Ixveto shows: " + texts);
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the view must already be measured
		// when this runs.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
