/*
 * Opens a path under the internal "data" folder; for example "/a.png" reads "data/a.png".
 */
package tool;

import com.badlogic.gdx.Gdx;

import java.io.InputStream;

public class Tool {
	public static InputStream getInputStream(String path){
		return Gdx.files.internal("data" + path).read();
	}
}
