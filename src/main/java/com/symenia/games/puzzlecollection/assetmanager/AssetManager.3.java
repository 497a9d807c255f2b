package com.symenia.games.puzzlecollection.assetmanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import java.util.Map;

/**
 * Holds the per-game textures, particle effects and sounds. Textures and particles are queued on
 * the wrapped libGDX manager, while sounds are created directly on background threads and stored
 * in the public fields below.
 */
public class AssetManager {
    //sounds
    public Sound flowCloseLoopSound;
    /**
     * Each field matches a zero-padded file name, so flowDraw7Sound is read from "flow/draw07" and
     * flowDraw20Sound from "flow/draw20".
     */
    public Sound flowDraw1Sound, flowDraw2Sound, flowDraw3Sound, flowDraw4Sound, flowDraw5Sound, flowDraw6Sound, flowDraw7Sound, flowDraw8Sound, flowDraw9Sound, flowDraw10Sound;
    public Sound flowDraw11Sound, flowDraw12Sound, flowDraw13Sound, flowDraw14Sound, flowDraw15Sound, flowDraw16Sound, flowDraw17Sound, flowDraw18Sound, flowDraw19Sound, flowDraw20Sound;
    public Sound flowUndrawSound;
    public Sound colorFillDragSound, colorFillDropSound, colorFillWrongMoveSound;
    public Sound bridgesConnectSound, bridgesEraseSound, bridgesNoConnectSound, bridgesSelectSound;
    public Sound telvilorDrawSound;
    public Sound unrollMeBallRollingSound;
    public Sound unblockMeExitSound, unblockMeMoveSound;
    /**
     * Lettered variants A to K come from ball_moving_a to ball_moving_k. sokobanBallMovingSound is
     * a separate file named plain "ball_moving".
     */
    public Sound sokobanBallMovingASound, sokobanBallMovingBSound, sokobanBallMovingCSound, sokobanBallMovingDSound, sokobanBallMovingESound, sokobanBallMovingFSound, sokobanBallMovingGSound, sokobanBallMovingHSound, sokobanBallMovingISound, sokobanBallMovingJSound, sokobanBallMovingKSound, sokobanBallMovingSound, sokobanBallStillSound;
    public Sound sokobanBlockMovingASound, sokobanBlockMovingBSound, sokobanBlockMovingCSound, sokobanBlockOnGoalSound;
    public Sound pipesRotateASound, pipesRotateBSound, pipesRotateCSound, pipesConnectSound;
    public Sound dotsSingleSound, dotsDoubleSound, dotsLineDeleteSound, dotsWormholeSound;
    public Sound jalterenDragSound, jalterenDropSound, jalterenLightOnSound;

    /**
     * This class is itself named AssetManager, so the libGDX class needs its fully qualified name
     * here to avoid the clash.
     */
    com.badlogic.gdx.assets.AssetManager assetManager = new com.badlogic.gdx.assets.AssetManager();
    /**
     * Appended to every sound path after the base file name, so it must include whatever extension
     * the sound files carry.
     */
    String soundSuffix = "";
    /**
     * Inserted as a directory between "sound/" and the game folder, giving paths like
     * "sound/<osSuffix>/flow/undraw<soundSuffix>".
     */
    String osSuffix;

    /**
     * Records which games have had loadGameAssets called, keyed by game. It must be assigned
     * before loadGameAssets runs, because that method writes to it.
     */
    public Map<GameParams.Games, Boolean> loadingAssetsMap;

    /**
     * Queues the textures and particles for one game and starts a thread that creates its sounds.
     * The textures are not ready when this returns; libGDX AssetManager.load only queues them
     * until the manager is updated or finishLoading is called. The sound fields may also still be
     * null on return, because they are assigned on the background thread.
     */
    public void loadGameAssets(GameParams.Games game) {

        switch (game) {
            case flow:
                // The result of getResolution() goes between the game name and ".atlas", so each
                // resolution needs its own atlas file, e.g. "texture/flow<resolution>.atlas".
                assetManager.load("texture/flow" + getResolution() + ".atlas", TextureAtlas.class);

                // Every call starts a new thread and reassigns these fields. Sound objects from an
                // earlier call for the same game are no longer referenced by the fields and are
                // not disposed here.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The path is resolved through the manager's FileHandleResolver so sounds
                        // follow the same lookup as textures. The resulting Sound is not tracked
                        // by assetManager, so unloading or clearing that manager does not dispose
                        // it.
                        flowCloseLoopSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/close_loop" + soundSuffix));

                        flowDraw1Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw01" + soundSuffix));
                        flowDraw2Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw02" + soundSuffix));
                        flowDraw3Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw03" + soundSuffix));
                        flowDraw4Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw04" + soundSuffix));
                        flowDraw5Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw05" + soundSuffix));
                        flowDraw6Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw06" + soundSuffix));
                        flowDraw7Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw07" + soundSuffix));
                        flowDraw8Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw08" + soundSuffix));
                        flowDraw9Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw09" + soundSuffix));
                        flowDraw10Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw10" + soundSuffix));
                        flowDraw11Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw11" + soundSuffix));
                        flowDraw12Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw12" + soundSuffix));
                        flowDraw13Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw13" + soundSuffix));
                        flowDraw14Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw14" + soundSuffix));
                        flowDraw15Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw15" + soundSuffix));
                        flowDraw16Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw16" + soundSuffix));
                        flowDraw17Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw17" + soundSuffix));
                        flowDraw18Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw18" + soundSuffix));
                        flowDraw19Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw19" + soundSuffix));
                        flowDraw20Sound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/draw20" + soundSuffix));

                        flowUndrawSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/flow/undraw" + soundSuffix));
                    }
                }).start();
                break;
            case colorfill:
                assetManager.load("texture/colorfill" + getResolution() + ".atlas", TextureAtlas.class);
                // Besides the atlas, colorfill queues standalone Textures: numbered texture1 to
                // texture18, plus a hint texture and a static texture.
                assetManager.load("static_texture/colorfill/texture1.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture2.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture3.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture4.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture5.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture6.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture7.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture8.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture9.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture10.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture11.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture12.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture13.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture14.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture15.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture16.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture17.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/texture18.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/textureHint.png", com.badlogic.gdx.graphics.Texture.class);
                assetManager.load("static_texture/colorfill/textureStatic.png", com.badlogic.gdx.graphics.Texture.class);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        colorFillDragSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/drag" + soundSuffix));
                        colorFillDropSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/drop" + soundSuffix));
                        colorFillWrongMoveSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/wrong_move" + soundSuffix));
                    }
                }).start();
                break;
            case blocks:
                assetManager.load("texture/blocks" + getResolution() + ".atlas", TextureAtlas.class);
                // The blocks game loads no sounds of its own. It fills the colorFill sound fields
                // from the "colorfill" folder, the same files the colorfill case uses.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        colorFillDragSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/drag" + soundSuffix));
                        colorFillDropSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/drop" + soundSuffix));
                        colorFillWrongMoveSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/colorfill/wrong_move" + soundSuffix));
                    }
                }).start();
                break;
            case bridges:
                assetManager.load("texture/bridges" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        bridgesConnectSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/bridges/connect" + soundSuffix));
                        bridgesEraseSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/bridges/erase" + soundSuffix));
                        bridgesNoConnectSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/bridges/no_connect" + soundSuffix));
                        bridgesSelectSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/bridges/select" + soundSuffix));
                    }
                }).start();
                break;
            case telvilor:
                assetManager.load("texture/telvilor" + getResolution() + ".atlas", TextureAtlas.class);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        telvilorDrawSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/telvilor/draw" + soundSuffix));
                    }
                }).start();

                break;
            case unrollme:
                assetManager.load("texture/unrollme" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // unrollme also fills unblockMeMoveSound from the "unblockme/piece_move"
                        // file, so that field is set when either unrollme or unblockme has been
                        // loaded.
                        unrollMeBallRollingSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/unrollme/ball_rolling" + soundSuffix));
                        unblockMeMoveSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/unblockme/piece_move" + soundSuffix));
                    }
                }).start();
                break;
            case unblockme:
                assetManager.load("texture/unblockme" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        unblockMeExitSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/unblockme/piece_exit" + soundSuffix));
                        unblockMeMoveSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/unblockme/piece_move" + soundSuffix));
                    }
                }).start();
                break;
            case pipes:
                assetManager.load("texture/pipes" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        pipesRotateASound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/pipes/piece_rotate_a" + soundSuffix));
                        pipesRotateBSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/pipes/piece_rotate_b" + soundSuffix));
                        pipesRotateCSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/pipes/piece_rotate_c" + soundSuffix));
                        pipesConnectSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/pipes/pipes_connected" + soundSuffix));
                    }
                }).start();
                break;
            case sokoban:
                assetManager.load("texture/sokoban" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // All sokoban sounds load one after another on a single thread. A field
                        // later in this list stays null until every file before it has been
                        // created.
                        sokobanBallMovingASound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_a" + soundSuffix));
                        sokobanBallMovingBSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_b" + soundSuffix));
                        sokobanBallMovingCSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_c" + soundSuffix));
                        sokobanBallMovingDSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_d" + soundSuffix));
                        sokobanBallMovingESound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_e" + soundSuffix));
                        sokobanBallMovingFSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_f" + soundSuffix));
                        sokobanBallMovingGSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_g" + soundSuffix));
                        sokobanBallMovingHSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_h" + soundSuffix));
                        sokobanBallMovingISound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_i" + soundSuffix));
                        sokobanBallMovingJSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_j" + soundSuffix));
                        sokobanBallMovingKSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving_k" + soundSuffix));
                        sokobanBallMovingSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_moving" + soundSuffix));
                        sokobanBallStillSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/ball_still" + soundSuffix));
                        sokobanBlockMovingASound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/block_moving_a" + soundSuffix));
                        sokobanBlockMovingBSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/block_moving_b" + soundSuffix));
                        sokobanBlockMovingCSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/block_moving_c" + soundSuffix));
                        sokobanBlockOnGoalSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/sokoban/block_on_goal" + soundSuffix));
                    }
                }).start();
                break;
            case dots:
                assetManager.load("texture/dots" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        dotsSingleSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/dots/single_dot" + soundSuffix));
                        dotsDoubleSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/dots/double_dot" + soundSuffix));
                        dotsLineDeleteSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/dots/line_delete" + soundSuffix));
                        dotsWormholeSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/dots/worm_hole" + soundSuffix));
                    }
                }).start();
                break;
            case jalteren:
                assetManager.load("texture/jalteren" + getResolution() + ".atlas", TextureAtlas.class);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        jalterenDragSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/jalteren/drag" + soundSuffix));
                        jalterenDropSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/jalteren/drop" + soundSuffix));
                        jalterenLightOnSound = Gdx.audio.newSound(assetManager.getFileHandleResolver().resolve("sound/" + osSuffix + "/jalteren/light_on" + soundSuffix));
                    }
                }).start();
                break;
            case boxes:
                // The boxes game creates no sounds; it only queues its atlas and particle effects.
                assetManager.load("texture/boxes" + getResolution() + ".atlas", TextureAtlas.class);

                // A single parameter object is shared by all six particle loads, so all six
                // effects take their images from the same atlas.
                ParticleEffectLoader.ParticleEffectParameter params = new ParticleEffectLoader.ParticleEffectParameter();
                // This must be the exact path queued for the boxes atlas above. libGDX's particle
                // loader uses atlasFile to find the effect images, and a different path would
                // point the effects at another atlas.
                params.atlasFile = "texture/boxes" + getResolution() + ".atlas";
                assetManager.load("particles/boxes/particle1.p", ParticleEffect.class, params);
                assetManager.load("particles/boxes/particle2.p", ParticleEffect.class, params);
                assetManager.load("particles/boxes/particle3.p", ParticleEffect.class, params);
                assetManager.load("particles/boxes/particle4.p", ParticleEffect.class, params);
                assetManager.load("particles/boxes/particle5.p", ParticleEffect.class, params);
                assetManager.load("particles/boxes/particle6.p", ParticleEffect.class, params);

                break;
            // Games without a case queue nothing, but they are still marked in loadingAssetsMap
            // below.
            default:
                break;
        }
        // This entry is set as soon as loading is queued and the sound threads are started, not
        // when the assets have finished loading. A true value therefore only means this method ran
        // for the game.
        loadingAssetsMap.put(game, true);
    }

}
