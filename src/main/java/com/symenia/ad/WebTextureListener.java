/*
 * Callback that receives a loaded texture along with its width and height.
 */
package com.symenia.ad;

import com.badlogic.gdx.graphics.Texture;

public interface WebTextureListener
{
	void webTextureLoaded(Texture texture, int width, int height);
}
