/*
 * Animates and draws a field of 30 snowflakes using 16 atlas regions. loadSprites must run first:
 * it fills the sprite array, creates the flakes and sets active, and draw, update and resetAll all
 * iterate the arrays it creates. Each frame, update advances every flake's phase and moves it
 * along its transform, handing it to resetFlake once f() drops below -c(); draw then renders it
 * with a sine sway around its x. A flake's layer picks both its size from flakeSizes and its
 * sprite, so both tables keep 16 entries in the same order.
 */
package game.snow;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.state.TransformState;

import d3.g_2;
import d3.m_2;

import g2.h_2;

import p2.p_2;
import p2.q_2;
import p2.r_2;

public class Snowfall {

    // Constants
    private static final float screenHeight = (h_2.b.getHeight() / (float) h_2.b.getWidth()) * 720F;
    /**
     * screenHeight is the screen's height scaled to a 720-unit width, so 720x1280 gives 1280.
     * Respawned flakes take their vertical value from 1.05 to 1.25 times that, which is 1344 to
     * 1600 here, a band above the 0..screenHeight range that resetAll uses.
     */
    private static final float minFlakeScale = screenHeight * 1.05F;
    private static final float maxFlakeScale = screenHeight * 1.25F;
    /**
     * Indexed by flake layer, with one entry per sprite, because draw uses the same layer to pick
     * the region.
     */
    private static final Array<Vector2> flakeSizes = new Array<Vector2>() {{
        add(new Vector2(36F, 36F)); // layer 0
        add(new Vector2(22F, 22F));
        add(new Vector2(22F, 22F));
        add(new Vector2(36F, 36F));
        add(new Vector2(36F, 36F)); // layer 4
        add(new Vector2(24F, 24F));
        add(new Vector2(24F, 24F));
        add(new Vector2(36F, 36F));
        add(new Vector2(40F, 40F)); // layer 8
        add(new Vector2(22F, 22F));
        add(new Vector2(22F, 22F));
        add(new Vector2(40F, 40F));
        add(new Vector2(14F, 14F)); // layer 12
        add(new Vector2(8F, 9F));
        add(new Vector2(9F, 9F));
        add(new Vector2(13F, 14F));
    }};

    // Fields
    private Array<r_2> sprites;
    private Array<TransformState> flakes;
    public boolean active = false;

    /**
     * Respawns one flake. It mirrors resetAll, except that the vertical value comes from the
     * minFlakeScale..maxFlakeScale band instead of 0..screenHeight.
     */
    private void resetFlake(TransformState flake) {
        flake.setLayer(g_2.p(0, 15));

        // flake size
        Vector2 size = flakeSizes.get(flake.getLayer());
        flake.getTransform().l(size.x, size.y);

        // flake position
        flake.getTransform().j(g_2.n(0F, 720F),g_2.n(minFlakeScale, maxFlakeScale));
        flake.setOriginX(g_2.n(-100F, -66F));
        flake.setRotation(g_2.n(0.5F, 1.5F));

        // flake offset
        flake.setOffsetX(g_2.n(66F, 175F));

        // flake alpha/rotation
        flake.setAlpha(g_2.p(0, 5));
    }

    /**
     * Must be called before draw, update or resetAll, which dereference sprites and flakes.
     * Calling it again replaces both arrays with new TransformState objects.
     */
    public void loadSprites(q_2 atlas) {
        // create texture array
        sprites = new Array<>();

        // add flake sprites to array
        sprites.add(atlas.i("snowflake1"));
        sprites.add(atlas.i("snowflake2"));
        sprites.add(atlas.i("snowflake3"));
        sprites.add(atlas.i("snowflake4"));
        sprites.add(atlas.i("snowflake5"));
        sprites.add(atlas.i("snowflake6"));
        sprites.add(atlas.i("snowflake7"));
        sprites.add(atlas.i("snowflake8"));
        sprites.add(atlas.i("snowflake9"));
        sprites.add(atlas.i("snowflake10"));
        sprites.add(atlas.i("snowflake11"));
        sprites.add(atlas.i("snowflake12"));
        sprites.add(atlas.i("snowflake13"));
        sprites.add(atlas.i("snowflake14"));
        sprites.add(atlas.i("snowflake15"));
        sprites.add(atlas.i("snowflake16"));

        // create flakes
        int flakeCount = 30;
        flakes = new Array<>();
        for (int i = 0; i < flakeCount; i++) {
            flakes.add(new TransformState());
        }

        active = true;
    }

    public void draw(p_2 batch, o2.h_2 info) {
        // set projection & begin rendering
        batch.H(info.f);
        batch.c();

        // draw all the flakes
        for (TransformState flake : flakes) {
            // sprite + transform data
            m_2 rect = flake.getTransform();
            // The layer selects the sprite here, matching the size that resetFlake or resetAll
            // took from flakeSizes.
            r_2 region = sprites.get(flake.getLayer());

            // position info
            float x = rect.b + (flake.getOffsetX() * (float) Math.sin(flake.getAlpha())), width = rect.d;
            float y = rect.c, height = rect.f;

            // draw flake
            batch.F(region, x - (width * 0.5F), y - (height * 0.5F), width * 0.5F, height * 0.5F, width, height, 1F, 1F, flake.getOffsetY());
        }

        // end rendering
        batch.end();
    }

    /**
     * Places every flake with the same rules as resetFlake, but spreads it over 0..screenHeight
     * vertically instead of the higher respawn band.
     */
    public void resetAll() {
        for (TransformState flake : flakes) {
            // flake layer
            flake.setLayer(g_2.p(0, 15));

            // flake size
            Vector2 size = flakeSizes.get(flake.getLayer());
            flake.getTransform().l(size.x, size.y);

            // flake position
            flake.getTransform().j(g_2.n(0F, 720F),g_2.n(0F, screenHeight));
            flake.setOriginX(g_2.n(-100F, -66F));
            flake.setRotation(g_2.n(0.5F, 1.5F));

            // flake offset
            flake.setOffsetX(g_2.n(66F, 175F));

            // flake alpha/rotation
            flake.setAlpha(g_2.p(0, 5));
        }
    }

    public void update(float deltaTime) {
        for (TransformState flake : flakes) {
            // alpha thing
            flake.setAlpha(flake.getAlpha() + flake.getRotation() * deltaTime);
            // The phase grows by rotation (0.5 to 1.5 per second when set). Its integer part's
            // parity flips the ramp, so scale follows a triangle wave between 0 and 1: a phase of
            // 2.3 gives 0.3, and 3.3 gives 0.7.
            int mod = (int)flake.getAlpha();
            float alpha = flake.getAlpha() - mod;
            if (mod % 2 == 0) {
                flake.setScale(alpha);
            } else {
                flake.setScale(1F - alpha);
            }

            // move flake
            flake.getTransform().n(flake.getTransform().f() + flake.getOriginX() * deltaTime);
            flake.setOffsetY(flake.getOffsetY() + 45F * deltaTime);

            // if offscreen, then reset it
            if (flake.getTransform().f() < -flake.getTransform().c()) {
                resetFlake(flake);
            }
        }
    }

}
