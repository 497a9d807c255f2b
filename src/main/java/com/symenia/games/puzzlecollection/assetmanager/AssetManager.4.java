package com.symenia.games.puzzlecollection.assetmanager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import java.util.Map;

public class AssetManager {

    public TextureAtlas unrollMeTextureAtlas;
    public TextureAtlas flowTextureAtlas;
    public TextureAtlas telvilorTextureAtlas;
    public TextureAtlas blocksTextureAtlas;
    public TextureAtlas bridgesTextureAtlas;
    public TextureAtlas colorFillTextureAtlas;
    public Array<TextureRegion> colorFillPieceTextures = new Array<TextureRegion>();
    public Texture colorFillHintTexture;
    public Texture colorFillStaticTexture;
    public TextureAtlas unblockMeTextureAtlas;
    public TextureAtlas pipesTextureAtlas;
    public TextureAtlas sokobanTextureAtlas;
    public TextureAtlas dotsTextureAtlas;
    public TextureAtlas jalterenTextureAtlas;
    public TextureAtlas boxesTextureAtlas;

    public ParticleEffectPool boxes1ParticleEffectPool;
    public ParticleEffectPool boxes2ParticleEffectPool;
    public ParticleEffectPool boxes3ParticleEffectPool;
    public ParticleEffectPool boxes4ParticleEffectPool;
    public ParticleEffectPool boxes5ParticleEffectPool;
    public ParticleEffectPool boxes6ParticleEffectPool;

    /**
     * Fully qualified because this class shares the simple name AssetManager. All game assets are
     * stored and owned here.
     */
    com.badlogic.gdx.assets.AssetManager assetManager = new com.badlogic.gdx.assets.AssetManager();

    /**
     * Tracks which games have had their assets fetched into the fields above.
     */
    public Map<GameParams.Games,Boolean> loadedAssetsMap;

    /**
     * Only fetches assets that must already be queued and fully loaded in the libGDX manager; its
     * get throws for any path not loaded yet. Runs once per game switch, and after it the matching
     * fields are non-null.
     */
    public void finishLoadingGameAssets(GameParams.Games game){
        switch (game){
            case blocks:
                // The resolution suffix must match the suffix used when the atlas was queued, or
                // the lookup misses and throws.
                blocksTextureAtlas= assetManager.get("texture/blocks"+getResolution()+".atlas");
                break;
            case bridges:
                bridgesTextureAtlas= assetManager.get("texture/bridges"+getResolution()+".atlas");
                break;
            case telvilor:
                telvilorTextureAtlas= assetManager.get("texture/telvilor"+getResolution()+".atlas");
                break;
            case unrollme:
                unrollMeTextureAtlas= assetManager.get("texture/unrollme"+getResolution()+".atlas");
                break;
            case dots:
                dotsTextureAtlas= assetManager.get("texture/dots"+getResolution()+".atlas");
                break;
            case pipes:
                pipesTextureAtlas= assetManager.get("texture/pipes"+getResolution()+".atlas");
                break;
            case unblockme:
                unblockMeTextureAtlas=assetManager.get("texture/unblockme"+getResolution()+".atlas");
                break;
            case flow:
                flowTextureAtlas = assetManager.get("texture/flow" + getResolution() + ".atlas");
                break;
            case sokoban:
                sokobanTextureAtlas=assetManager.get("texture/sokoban"+getResolution()+".atlas");
                break;
            case boxes:
                boxesTextureAtlas= assetManager.get("texture/boxes"+getResolution()+".atlas");

                // The cast to ParticleEffect comes from generic inference, so a different asset
                // type at this path fails with a ClassCastException.
                ParticleEffect boxes1ParticleEffect= assetManager.get("particles/boxes/particle1.p");
                ParticleEffect boxes2ParticleEffect= assetManager.get("particles/boxes/particle2.p");
                ParticleEffect boxes3ParticleEffect= assetManager.get("particles/boxes/particle3.p");
                ParticleEffect boxes4ParticleEffect= assetManager.get("particles/boxes/particle4.p");
                ParticleEffect boxes5ParticleEffect= assetManager.get("particles/boxes/particle5.p");
                ParticleEffect boxes6ParticleEffect= assetManager.get("particles/boxes/particle6.p");


                // Each pool starts with capacity 5 and keeps at most 20 free effects. Pooled
                // effects are built from the loaded effect, which serves only as a template.
                boxes1ParticleEffectPool= new ParticleEffectPool(boxes1ParticleEffect,5,20);
                boxes2ParticleEffectPool= new ParticleEffectPool(boxes2ParticleEffect,5,20);
                boxes3ParticleEffectPool= new ParticleEffectPool(boxes3ParticleEffect,5,20);
                boxes4ParticleEffectPool= new ParticleEffectPool(boxes4ParticleEffect,5,20);
                boxes5ParticleEffectPool= new ParticleEffectPool(boxes5ParticleEffect,5,20);
                boxes6ParticleEffectPool= new ParticleEffectPool(boxes6ParticleEffect,5,20);
                break;
            case jalteren:
                jalterenTextureAtlas=assetManager.get("texture/jalteren"+getResolution()+".atlas");
                break;
            case colorfill:
                colorFillTextureAtlas= assetManager.get("texture/colorfill"+getResolution()+".atlas");

                // Each colorfill call appends 18 regions, and nothing here clears the list.
                // Indexes 0 to 17 map to texture1 to texture18 only on the first call.
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture1.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture2.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture3.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture4.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture5.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture6.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture7.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture8.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture9.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture10.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture11.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture12.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture13.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture14.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture15.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture16.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture17.png",Texture.class)));
                colorFillPieceTextures.add(new TextureRegion((Texture) assetManager.get("static_texture/colorfill/texture18.png",Texture.class)));


                colorFillHintTexture= assetManager.get("static_texture/colorfill/textureHint.png");
                // Filter and wrap change the shared Texture object held by the loader, so every
                // user of this path sees the new settings.
                colorFillHintTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                colorFillHintTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                colorFillStaticTexture = assetManager.get("static_texture/colorfill/textureStatic.png");
                colorFillStaticTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                colorFillStaticTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

                // Each region wraps a whole Texture, so this sets filter and wrap on the loaded
                // textures themselves, not on copies.
                for(TextureRegion textureRegion:colorFillPieceTextures){
                    textureRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    textureRegion.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                }
                break;
        }

        // Marked after the switch, so every game counts as loaded, even one with no case above.
        // loadedAssetsMap must be assigned before the first call.
        loadedAssetsMap.put(game,true);
    }


}
