package com.symenia.ad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image on the calling thread (the house ad threads) and makes a texture of it on the
 * libGDX thread. The texture's sides are rounded up to powers of two, so the listener gets the
 * image's own width and height with it. A failed download is printed and nothing is called.
 */
public class WebTexture {

    public WebTexture(String url, final WebTextureListener listener) {
        InputStream input = null;
        try {
            input = new URL(url).openStream();
            final byte[] bytes = StreamUtils.copyStreamToByteArray(input);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Pixmap image = new Pixmap(bytes, 0, bytes.length);
                    Pixmap padded = new Pixmap(MathUtils.nextPowerOfTwo(image.getWidth()), MathUtils.nextPowerOfTwo(image.getHeight()), image.getFormat());
                    padded.drawPixmap(image, 0, 0);
                    Texture texture = new Texture(padded);
                    listener.webTextureLoaded(texture, image.getWidth(), image.getHeight());
                    image.dispose();
                    padded.dispose();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }
}
