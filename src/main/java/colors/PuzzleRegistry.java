/*
 * Holds fixed configuration for every puzzle type: the order types are listed in, unlock levels,
 * level and difficulty counts, colors, palettes, tutorial keys and the links between base and
 * variant types. Each table is built once, when the class is first initialized, by an anonymous
 * subclass whose initializer block fills it. Some tables are keyed by PuzzleType and others by the
 * name() string of a type or difficulty, so each lookup must use the key form its table expects.
 * Two methods read the tables: isFeatured checks featuredTypes, and getDifficultyNames reads
 * hexaVariants to choose between the full and the reduced difficulty list.
 */
package colors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class declares no constructor, so Java supplies a public
 * no-argument one, but an instance holds nothing; the tables are reached through the class name.
 * Static fields initialize in the order they are written when the class first loads. That order
 * matters only where one field reads another, as swatch232 and swatch233 do.
 */
public class PuzzleRegistry {

  /**
   * The constant names are lowercase and double as the string keys of difficultyCounts, typeColors
   * and themeSets, because those maps are keyed by name(). Renaming a constant changes name(): the
   * enum-keyed maps keep working, but the literal string keys in difficultyCounts and themeSets no
   * longer match. The declaration order here differs from puzzleTypes, so values() and ordinal()
   * do not give that list's order.
   */
  public enum PuzzleType {
    /**
     * Twenty constants in all. None carries fields or methods, so a type's data lives only in the
     * maps below. Adding a constant means adding it to puzzleTypes and to every table it is looked
     * up in; otherwise get returns null for it.
     */
    flow, blocks, colorfill, bridges, telvilor, unrollme, unblockme, pipes,
    sokoban, flow_bridges, colorfill_blocks, pipes_hexa, blocks_hexa,
    dots, jalteren, boxes, oneline, matches, hue, math
  }

  /**
   * Lists each of the twenty constants exactly once, in an order of its own, with the four types
   * that appear as values of hexaVariants at the end. Code that needs this order should iterate
   * this Array rather than PuzzleType.values(). The field is final but the Array is not, so an add
   * or removeValue on it would change the order for every reader.
   */
  public final static Array<PuzzleType> puzzleTypes = new Array<PuzzleType>() {{
    // add appends to the end, so a type's position in this block is its index in the Array: flow
    // is index 0, math index 12 and pipes_hexa index 19.
    add( PuzzleType.flow );
    add( PuzzleType.colorfill );
    add( PuzzleType.pipes );
    add( PuzzleType.blocks );
    add( PuzzleType.unrollme );
    add( PuzzleType.telvilor );
    add( PuzzleType.unblockme );
    add( PuzzleType.bridges );
    add( PuzzleType.boxes );
    add( PuzzleType.oneline );
    add( PuzzleType.hue );
    add( PuzzleType.matches );
    add( PuzzleType.math );
    add( PuzzleType.jalteren );
    add( PuzzleType.dots );
    add( PuzzleType.sokoban );
    // flow_bridges, colorfill_blocks, blocks_hexa and pipes_hexa are exactly the values of
    // hexaVariants, so getDifficultyNames gives each of these four only the three HighDifficulty
    // names.
    add( PuzzleType.flow_bridges );
    add( PuzzleType.colorfill_blocks );
    add( PuzzleType.blocks_hexa );
    add( PuzzleType.pipes_hexa );
  }};

  /**
   * Only sixteen types are listed: jalteren needs 30, dots 40 and sokoban 50, and every other entry
   * needs 1. flow_bridges, colorfill_blocks, pipes_hexa and blocks_hexa have no key, so get
   * returns null for them. Unboxing that result into an int throws NullPointerException, so
   * callers must check for null or use getOrDefault.
   */
  public static final Map<PuzzleType,Integer> levelRequirements = new HashMap<PuzzleType, Integer>() {{
    // HashMap iteration order follows neither this insertion order nor puzzleTypes. When order
    // matters, iterate puzzleTypes and look each type up here.
    put( PuzzleType.flow, 1 );
    put( PuzzleType.colorfill, 1 );
    put( PuzzleType.pipes, 1 );
    put( PuzzleType.blocks, 1 );
    put( PuzzleType.unrollme, 1 );
    put( PuzzleType.telvilor, 1 );
    put( PuzzleType.unblockme, 1 );
    put( PuzzleType.bridges, 1 );
    put( PuzzleType.jalteren, 30 );
    put( PuzzleType.dots, 40 );
    put( PuzzleType.sokoban, 50 );
    put( PuzzleType.boxes, 1 );
    put( PuzzleType.oneline, 1 );
    put( PuzzleType.matches, 1 );
    put( PuzzleType.hue, 1 );
    put( PuzzleType.math, 1 );
  }};

  /**
   * Holds math and matches, in that order. The field is final but the ArrayList stays mutable, so
   * adding or removing a type here changes what isFeatured returns for every caller.
   */
  public static final List<PuzzleType> featuredTypes = new ArrayList<PuzzleType>(){{
    add( PuzzleType.math );
    add( PuzzleType.matches );
  }};

  /**
   * Does a linear contains over featuredTypes, which compares with equals; for enum constants that
   * is identity. Any of the other eighteen types yields false. A null argument also yields false,
   * because the list holds no null element. Example: isFeatured(PuzzleType.math) is true and
   * isFeatured(PuzzleType.flow) is false.
   */
  public static boolean isFeatured( PuzzleType puzzleType ) {
    return featuredTypes.contains( puzzleType );
  }

  /**
   * Maps each of the twenty types to a per-difficulty count built from DEFAULT_NUM. The regular
   * shape is DEFAULT_NUM times 1 through 5, so with DEFAULT_NUM at 5 the counts are 5, 10, 15, 20
   * and 25, totalling 75. Each type gets its own inner HashMap object, so editing one type's
   * counts never touches another's.
   */
  public static final Map<PuzzleType, Map<Difficulty, Integer>> levelCounts = new HashMap<PuzzleType, Map<Difficulty, Integer>>(){{
    // A local constant of the outer initializer block. The nested anonymous maps can read it
    // because it is final. Changing it rescales every count in this table at once: 6, for example,
    // turns the regular row into 6, 12, 18, 24 and 30.
    final int DEFAULT_NUM = 5;

    // oneline takes the regular shape. The same five puts repeat for most types below, and since
    // each block builds an independent map, one type's counts can be changed without editing the
    // others.
    put( PuzzleType.oneline, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    put( PuzzleType.hue, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});


    put( PuzzleType.math, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});


    put( PuzzleType.matches, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});


    put( PuzzleType.blocks, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    // Only the three higher difficulties have keys here, matching the names getDifficultyNames
    // returns for this variant. get(Difficulty.easy) or get(Difficulty.medium) on this inner map
    // returns null, and unboxing that into an int throws. colorfill_blocks and pipes_hexa below
    // have the same three-key shape.
    put( PuzzleType.blocks_hexa, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    put( PuzzleType.bridges, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    put( PuzzleType.colorfill, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    put( PuzzleType.colorfill_blocks, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    put( PuzzleType.flow, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    // Unlike the other three variants, flow_bridges has all five difficulties here.
    // getDifficultyNames still offers only advanced, hard and expert for it, so callers driven by
    // that method's names read only the last three of these counts.
    put( PuzzleType.flow_bridges, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    put( PuzzleType.pipes, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    put( PuzzleType.pipes_hexa, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    put( PuzzleType.telvilor, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    put( PuzzleType.unblockme, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    put( PuzzleType.unrollme, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    // Special number of levels for sokoban
    put( PuzzleType.sokoban, new HashMap<Difficulty, Integer>(){{
      // Uses multipliers 2, 4, 7, 8 and 10 instead of 1 through 5. With DEFAULT_NUM at 5 that
      // gives 10, 20, 35, 40 and 50 levels, 155 in total against 75 for the regular shape.
      put( Difficulty.easy, DEFAULT_NUM*2 );
      put( Difficulty.medium, DEFAULT_NUM*4 );
      put( Difficulty.advanced, DEFAULT_NUM*7 );
      put( Difficulty.hard, DEFAULT_NUM*8 );
      put( Difficulty.expert, DEFAULT_NUM*10 );
    }});

    // dots and jalteren take the regular counts here, although levelRequirements gates them at
    // higher levels; no code in this class links the two tables.
    put( PuzzleType.dots, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    put( PuzzleType.jalteren, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

    // boxes is the last put, and with it every PuzzleType constant has exactly one key in this
    // table.
    put( PuzzleType.boxes, new HashMap<Difficulty, Integer>(){{
      put( Difficulty.easy, DEFAULT_NUM );
      put( Difficulty.medium, DEFAULT_NUM*2 );
      put( Difficulty.advanced, DEFAULT_NUM*3 );
      put( Difficulty.hard, DEFAULT_NUM*4 );
      put( Difficulty.expert, DEFAULT_NUM*5 );
    }});

  }};

  /**
   * Gives each of the twenty types a ColorPair built from two Colors. In most entries both Colors
   * carry the same components; blocks, blocks_hexa and sokoban are the only entries whose two
   * Colors differ. Every put builds fresh Color objects, so pairs that look the same are still
   * separate objects.
   */
  public static final Map<PuzzleType, ColorPair> themeColors = new HashMap<PuzzleType, ColorPair>(){{
    // libGDX Color takes red, green, blue and alpha as floats from 0 to 1. Every Color in this
    // table uses alpha 1, so all the pairs are fully opaque.
    put( PuzzleType.hue, new ColorPair( new Color( 0.99607843f, 0.972549f, 0.95686275f, 1f ), new Color( 0.99607843f, 0.972549f, 0.95686275f, 1f ) ));
    put( PuzzleType.math, new ColorPair( new Color( 0.96862745f, 0.9607843f, 0.92941177f, 1f ), new Color( 0.96862745f, 0.9607843f, 0.92941177f, 1f ) ));
    put( PuzzleType.oneline, new ColorPair( new Color( 0.99607843f, 0.972549f, 0.95686275f, 1f ), new Color( 0.99607843f, 0.972549f, 0.95686275f, 1f ) ));
    put( PuzzleType.matches, new ColorPair( new Color( 0.99607843f, 0.972549f, 0.95686275f, 1f ), new Color( 0.99607843f, 0.972549f, 0.95686275f, 1f ) ));
    put( PuzzleType.flow, new ColorPair( new Color( 0.91f, 0.89f, 0.86f, 1f ), new Color( 0.91f, 0.89f, 0.86f, 1f ) ));
    // Each variant entry copies its base type's values component for component, here flow's, as
    // colorfill_blocks, pipes_hexa and blocks_hexa do for theirs. Editing a base entry does not
    // update its variant, so both lines must change together.
    put( PuzzleType.flow_bridges, new ColorPair( new Color( 0.91f, 0.89f, 0.86f, 1f ), new Color( 0.91f, 0.89f, 0.86f, 1f ) ));
    put( PuzzleType.blocks, new ColorPair(new Color(0.27f, 0.25f, 0.35f, 1f), new Color(0.23f, 0.46f, 0.56f, 1f )));
    put( PuzzleType.colorfill, new ColorPair( new Color(0.29f, 0.3f, 0.3f, 1f), new Color(0.29f, 0.3f, 0.3f, 1f)));
    put( PuzzleType.colorfill_blocks, new ColorPair( new Color(0.29f, 0.3f, 0.3f, 1f), new Color(0.29f, 0.3f, 0.3f, 1f)));
    put( PuzzleType.bridges, new ColorPair( new Color(0.14f, 0.7f, 0.8f, 1f), new Color(0.14f, 0.7f, 0.8f, 1f)));
    put( PuzzleType.telvilor, new ColorPair( new Color(0.94f, 0.94f, 0.94f, 1f),  new Color(0.94f, 0.94f, 0.94f, 1f) ));
    put( PuzzleType.unrollme, new ColorPair( new Color(0.28f, 0.55f, 0.57f, 1f), new Color(0.28f, 0.55f, 0.57f, 1f) ));
    put( PuzzleType.unblockme, new ColorPair( new Color(0.63f, 0.43f, 0.25f, 1f),  new Color(0.63f, 0.43f, 0.25f, 1f)));
    put( PuzzleType.pipes, new ColorPair( new Color(0.22f, 0.28f, 0.32f, 1f), new Color(0.22f, 0.28f, 0.32f, 1f)));
    put( PuzzleType.pipes_hexa, new ColorPair( new Color(0.22f, 0.28f, 0.32f, 1f), new Color(0.22f, 0.28f, 0.32f, 1f)));
    put( PuzzleType.blocks_hexa, new ColorPair(new Color(0.27f, 0.25f, 0.35f, 1f), new Color(0.23f, 0.46f, 0.56f, 1f )));

    put( PuzzleType.sokoban, new ColorPair( new Color(0.31f, 0.86f, 0.69f, 1f), new Color(0.91f, 0.25f, 0.55f, 1f)));
    put( PuzzleType.dots, new ColorPair( new Color(0.21f, 0.27f, 0.36f, 1f), new Color(0.21f, 0.27f, 0.36f, 1f)));
    put( PuzzleType.jalteren, new ColorPair( new Color(0.21f, 0.21f, 0.21f, 1f), new Color(0.21f, 0.21f, 0.21f, 1f)));
    put( PuzzleType.boxes, new ColorPair( new Color(0.17f, 0.76f, 0.54f, 1f), new Color(0.17f, 0.76f, 0.54f, 1f)));
  }};

  /**
   * Gives each of the twenty types an ordered array of tutorial keys, from one key up to eight for
   * jalteren. blocks_hexa, colorfill_blocks and pipes_hexa reuse their base type's keys, while
   * flow_bridges takes the bridges keys rather than the flow keys. The String arrays are mutable
   * and get returns them by reference, so writing into one changes it for every later reader.
   */
  public static final Map<PuzzleType, String[]> tutorialIds = new HashMap<PuzzleType, String[]>(){{
    // The keys follow the tutorial.<type>.<n> pattern with n counting up from 1; the variant
    // entries use another type's prefix instead of their own.
    put( PuzzleType.oneline, new String[] { "tutorial.oneline.1" } );
    put( PuzzleType.math, new String[] { "tutorial.math.1" } );
    put( PuzzleType.hue, new String[] { "tutorial.hue.1" } );
    put( PuzzleType.matches, new String[] { "tutorial.matches.1" } );
    // Array order is the key order, so index 0 holds tutorial.flow.1 and index 2 holds
    // tutorial.flow.3.
    put( PuzzleType.flow, new String[] {"tutorial.flow.1", "tutorial.flow.2", "tutorial.flow.3"} );
    put( PuzzleType.blocks, new String[] {"tutorial.blocks.1", "tutorial.blocks.2"} );
    put( PuzzleType.blocks_hexa, new String[] {"tutorial.blocks.1", "tutorial.blocks.2"} );
    put( PuzzleType.colorfill, new String[] {"tutorial.colorfill.1" });
    put( PuzzleType.colorfill_blocks, new String[] {"tutorial.colorfill.1" });
    put( PuzzleType.bridges, new String[] {"tutorial.bridges.1","tutorial.bridges.2","tutorial.bridges.3","tutorial.bridges.4"} );
    put( PuzzleType.flow_bridges, new String[] {"tutorial.bridges.1","tutorial.bridges.2","tutorial.bridges.3","tutorial.bridges.4"} );
    put( PuzzleType.telvilor, new String[] {"tutorial.telvilor.1","tutorial.telvilor.2","tutorial.telvilor.3"} );
    put( PuzzleType.unrollme, new String[] {"tutorial.unrollme.1"} );
    put( PuzzleType.sokoban, new String[] {"tutorial.sokoban.1","tutorial.sokoban.2","tutorial.sokoban.3"} );
    put( PuzzleType.dots, new String[] {"tutorial.dots.1"} );
    put( PuzzleType.unblockme, new String[] {"tutorial.unblockme.1"} );
    put( PuzzleType.pipes, new String[] {"tutorial.pipes.1","tutorial.pipes.2"} );
    put( PuzzleType.pipes_hexa, new String[] {"tutorial.pipes.1","tutorial.pipes.2"} );
    // The longest list, with eight keys numbered 1 to 8; the continuation line below belongs to
    // the same array literal.
    put( PuzzleType.jalteren, new String[] {"tutorial.jalteren.1","tutorial.jalteren.2","tutorial.jalteren.3","tutorial.jalteren.4","tutorial.jalteren.5",
    "tutorial.jalteren.6","tutorial.jalteren.7","tutorial.jalteren.8"} );
    put( PuzzleType.boxes, new String[] {"tutorial.boxes.1","tutorial.boxes.2","tutorial.boxes.3","tutorial.boxes.4"} );
  }};

  /**
   * Each swatch is a separate public static final Color. final pins only the reference: libGDX
   * Color is mutable through its r, g, b, a fields and its set methods, so calling set on a swatch
   * changes it for every reader. Code that needs an altered shade should take a cpy() first.
   */
  public static final Color swatch01 = new Color(0.94f, 0.93f, 0.89f, 1f);
  /**
   * The 0.29 grey of swatch02 recurs in swatch05, swatch14, swatch18 and many later swatches.
   * Those are distinct objects, so == tells them apart while equals, which compares color values,
   * does not.
   */
  public static final Color swatch02 = new Color(0.29f, 0.29f, 0.29f, 1f);
  public static final Color swatch03 = new Color(0.12f, 0.61f, 0.73f, 1f);
  public static final Color swatch04 = new Color(0.91f, 0.36f, 0.6f, 1f);
  public static final Color swatch05 = new Color(0.29f, 0.29f, 0.29f, 1f);
  public static final Color swatch06 = new Color(0.94f, 0.93f, 0.89f, 1f);
  public static final Color swatch07 = new Color(0.1f, 0.1f, 0.1f, 1f);
  public static final Color swatch08 = new Color(0.74f, 0.73f, 0.69f, 1f);
  public static final Color swatch09 = new Color(0.47f, 0.65f, 1f, 1f);
  public static final Color swatch10 = new Color(0.52f, 0.52f, 0.52f, 1f);
  public static final Color swatch11 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch12 = new Color(0.18f, 0.86f, 0.75f, 1f);
  public static final Color swatch13 = new Color(0.94f, 0.93f, 0.89f, 1f);
  public static final Color swatch14 = new Color(0.29f, 0.29f, 0.29f, 1f);
  public static final Color swatch15 = new Color(0.71f, 0.71f, 0.71f, 1f);
  public static final Color swatch16 = new Color(0.9f, 0.9f, 0.9f, 1f);
  public static final Color swatch17 = new Color(0.16f, 0.85f, 0.71f, 1f);
  public static final Color swatch18 = new Color(0.29f, 0.29f, 0.29f, 1f);
  public static final Color swatch19 = new Color(0.9f, 0.9f, 0.9f, 1f);
  public static final Color swatch20 = new Color(0.46f, 0.64f, 0.21f, 1f);
  public static final Color swatch21 = new Color(0.58f, 0.75f, 0.33f, 1f);
  public static final Color swatch22 = new Color(1f, 0.29f, 0.47f, 1f);
  public static final Color swatch23 = new Color(1f, 0.29f, 0.47f, 1f);
  public static final Color swatch24 = new Color(0.25f, 0.25f, 0.25f, 1f);
  public static final Color swatch25 = new Color(0.9f, 0.9f, 0.9f, 1f);
  public static final Color swatch26 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch27 = new Color(0.87f, 0.9f, 0.8f, 1f);
  public static final Color swatch28 = new Color(0.87f, 0.9f, 0.8f, 1f);
  public static final Color swatch29 = new Color(0.87f, 0.87f, 0.8f, 1f);
  public static final Color swatch30 = new Color(0.09f, 0.72f, 0.64f, 1f);
  public static final Color swatch31 = new Color(0.27f, 0.8f, 0.62f, 1f);
  public static final Color swatch32 = new Color(0.82f, 0.82f, 0.82f, 1f);
  public static final Color swatch33 = new Color(0.09f, 0.72f, 0.64f, 1f);
  public static final Color swatch34 = new Color(0.25f, 0.25f, 0.25f, 1f);
  public static final Color swatch35 = new Color(0.27f, 0.8f, 0.62f, 1f);
  public static final Color swatch36 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch37 = new Color(0.87f, 0.9f, 0.8f, 1f);
  public static final Color swatch38 = new Color(0.87f, 0.9f, 0.8f, 1f);
  public static final Color swatch39 = new Color(0.87f, 0.9f, 0.8f, 1f);
  public static final Color swatch40 = new Color(0.85f, 0.84f, 0.77f, 1f);
  public static final Color swatch41 = new Color(0.89f, 0.53f, 0.21f, 1f);
  public static final Color swatch42 = new Color(0.82f, 0.78f, 0.67f, 1f);
  public static final Color swatch43 = new Color(0.89f, 0.53f, 0.21f, 1f);
  public static final Color swatch44 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch45 = new Color(0.85f, 0.52f, 0.22f, 1f);
  public static final Color swatch46 = new Color(0.33f, 0.38f, 0.38f, 1f);
  public static final Color swatch47 = new Color(0.85f, 0.52f, 0.22f, 1f);
  public static final Color swatch48 = new Color(0.94f, 0.93f, 0.89f, 1f);
  public static final Color swatch49 = new Color(0.94f, 0.93f, 0.89f, 1f);
  public static final Color swatch50 = new Color(0.29f, 0.29f, 0.29f, 1f);
  public static final Color swatch51 = new Color(0.94f, 0.93f, 0.89f, 1f);
  public static final Color swatch52 = new Color(0.91f, 0.36f, 0.6f, 1f);
  public static final Color swatch53 = new Color(0.91f, 0.36f, 0.6f, 1f);
  public static final Color swatch54 = new Color(0.38f, 0.71f, 0.79f, 1f);
  public static final Color swatch55 = new Color(0.38f, 0.71f, 0.79f, 1f);
  public static final Color swatch56 = new Color(0.89f, 0.86f, 0.82f, 1f);
  public static final Color swatch57 = new Color(0.29f, 0.29f, 0.29f, 1f);
  public static final Color swatch58 = new Color(0.07f, 0.76f, 0.79f, 1f);
  public static final Color swatch59 = new Color(0.15f, 0.89f, 0.91f, 1f);
  public static final Color swatch60 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch61 = new Color(0.87f, 0.93f, 0.85f, 1f);
  public static final Color swatch62 = new Color(0.88f, 0.73f, 0.12f, 1f);
  public static final Color swatch63 = new Color(0.88f, 0.73f, 0.12f, 1f);
  public static final Color swatch64 = new Color(0.92f, 0.18f, 0.6f, 1f);
  public static final Color swatch65 = new Color(0.5f, 0.5f, 0.5f, 1f);
  public static final Color swatch66 = new Color(0.92f, 0.18f, 0.6f, 1f);
  public static final Color swatch67 = new Color(0.92f, 0.18f, 0.6f, 1f);
  public static final Color swatch68 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch69 = new Color(0.9f, 0.9f, 0.9f, 1f);
  public static final Color swatch70 = new Color(0.13f, 0.79f, 0.69f, 1f);
  public static final Color swatch71 = new Color(0.25f, 0.93f, 0.79f, 1f);
  public static final Color swatch72 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch73 = new Color(0.9f, 0.9f, 0.9f, 1f);
  public static final Color swatch74 = new Color(0.88f, 0.53f, 0.11f, 1f);
  public static final Color swatch75 = new Color(1f, 0.67f, 0.28f, 1f);
  public static final Color swatch76 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch77 = new Color(0.89f, 0.92f, 0.86f, 1f);
  public static final Color swatch78 = new Color(0.6f, 0.56f, 0.49f, 1f);
  public static final Color swatch79 = new Color(0.6f, 0.56f, 0.49f, 1f);
  public static final Color swatch80 = new Color(0.95f, 0.59f, 0.17f, 1f);
  public static final Color swatch81 = new Color(0.92f, 0.89f, 0.74f, 1f);
  public static final Color swatch82 = new Color(0.92f, 0.89f, 0.74f, 1f);
  public static final Color swatch83 = new Color(1f, 0.67f, 0.28f, 1f);
  public static final Color swatch84 = new Color(0.88f, 0.56f, 0.1f, 1f);
  public static final Color swatch85 = new Color(1f, 0.68f, 0.22f, 1f);
  public static final Color swatch86 = new Color(0.79f, 0.42f, 0.09f, 1f);
  public static final Color swatch87 = new Color(0.85f, 0.53f, 0.08f, 1f);
  public static final Color swatch88 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch89 = new Color(0.9f, 0.9f, 0.9f, 1f);
  public static final Color swatch90 = new Color(0.62f, 0.28f, 0.51f, 1f);
  public static final Color swatch91 = new Color(0.46f, 0.18f, 0.36f, 1f);
  public static final Color swatch92 = new Color(0.95f, 0.93f, 0.89f, 1f);
  public static final Color swatch93 = new Color(0.25f, 0.27f, 0.29f, 1f);
  public static final Color swatch94 = new Color(0.86f, 0.7f, 0.14f, 1f);
  public static final Color swatch95 = new Color(0.62f, 0.6f, 0.53f, 1f);
  public static final Color swatch96 = new Color(0.9f, 0.89f, 0.82f, 1f);
  public static final Color swatch97 = new Color(0.94f, 0.88f, 0.69f, 1f);
  public static final Color swatch98 = new Color(0.9f, 0.89f, 0.82f, 1f);
  public static final Color swatch99 = new Color(0.35f, 0.33f, 0.26f, 1f);
  public static final Color swatch100 = new Color(0.91f, 0.72f, 0.25f, 1f);
  public static final Color swatch101 = new Color(0.94f, 0.93f, 0.89f, 1f);
  public static final Color swatch102 = new Color(0.13f, 0.57f, 0.8f, 1f);
  public static final Color swatch103 = new Color(0.16f, 0.76f, 0.85f, 1f);
  public static final Color swatch104 = new Color(0.08f, 0.51f, 0.73f, 1f);
  public static final Color swatch105 = new Color(0.52f, 0.72f, 0.8f, 1f);
  public static final Color swatch106 = new Color(0f, 0.85f, 0.59f, 1f);
  public static final Color swatch107 = new Color(0.02f, 0.77f, 0.47f, 1f);
  public static final Color swatch108 = new Color(0.21f, 0.66f, 0.38f, 1f);
  public static final Color swatch109 = new Color(0.93f, 0.92f, 0.85f, 1f);
  public static final Color swatch110 = new Color(0.93f, 0.47f, 0.35f, 1f);
  
  /**
   * swatch111 through swatch118 repeat components seen earlier; swatch111 matches swatch93 and
   * swatch112 matches swatch94, for instance. Each is built by its own constructor call, so
   * retuning one leaves the others as they are.
   */
  public static final Color swatch111 = new Color(0.25f, 0.27f, 0.29f, 1f);
  public static final Color swatch112 = new Color(0.86f, 0.7f, 0.14f, 1f);
  public static final Color swatch113 = new Color(0.62f, 0.6f, 0.53f, 1f);
  public static final Color swatch114 = new Color(0.91f, 0.36f, 0.6f, 1f);
  public static final Color swatch115 = new Color(0.94f, 0.93f, 0.89f, 1f);
  public static final Color swatch116 = new Color(0.9f, 0.89f, 0.82f, 1f);
  public static final Color swatch117 = new Color(0.91f, 0.36f, 0.6f, 1f);
  public static final Color swatch118 = new Color(0.61f, 0.06f, 0.3f, 1f);

  /**
   * swatch119 and swatch121 carry the same components as swatch111. None of these is defined in
   * terms of another, so changing the shared value means editing each line.
   */
  public static final Color swatch119 = new Color(0.25f, 0.27f, 0.29f, 1f);
  public static final Color swatch120 = new Color(0.29f, 0.29f, 0.29f, 1f);
  public static final Color swatch121 = new Color(0.25f, 0.27f, 0.29f, 1f);
  public static final Color swatch122 = new Color(0.87f, 0.68f, 0.1f, 1f);
  public static final Color swatch123 = new Color(0.32f, 0.34f, 0.35f, 1f);
  public static final Color swatch124 = new Color(0.92f, 0.91f, 0.82f, 1f);
  public static final Color swatch125 = new Color(0.92f, 0.91f, 0.82f, 1f);
  public static final Color swatch126 = new Color(0.02f, 0.62f, 0.73f, 1f);
  public static final Color swatch127 = new Color(0.65f, 0.37f, 0.23f, 1f);
  public static final Color swatch128 = new Color(0.4f, 0.67f, 0.07f, 1f);
  public static final Color swatch129 = new Color(0.65f, 0.37f, 0.23f, 1f);
  public static final Color swatch130 = new Color(0.62f, 0.28f, 0.51f, 1f);
  public static final Color swatch131 = new Color(0.12f, 0.61f, 0.73f, 1f);
  public static final Color swatch132 = new Color(0.91f, 0.36f, 0.6f, 1f);
  public static final Color swatch133 = new Color(0.29f, 0.29f, 0.29f, 1f);
  public static final Color swatch134 = new Color(0.94f, 0.93f, 0.89f, 1f);
  public static final Color swatch135 = new Color(0.78f, 0.67f, 0.22f, 1f);
  public static final Color swatch136 = new Color(0.78f, 0.67f, 0.22f, 1f);
  public static final Color swatch137 = new Color(0.78f, 0.67f, 0.22f, 1f);
  public static final Color swatch138 = new Color(0.78f, 0.67f, 0.22f, 1f);
  public static final Color swatch139 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch140 = new Color(0.89f, 0.92f, 0.86f, 1f);
  public static final Color swatch141 = new Color(0.16f, 0.62f, 0.85f, 1f);
  public static final Color swatch142 = new Color(0.89f, 0.71f, 0.24f, 1f);
  
  public static final Color swatch143 = new Color(0.94f, 0.93f, 0.89f, 1f);
  public static final Color swatch144 = new Color(0.94f, 0.93f, 0.89f, 1f);
  public static final Color swatch145 = new Color(0.62f, 0.61f, 0.59f, 1f);
  public static final Color swatch146 = new Color(0.94f, 0.93f, 0.89f, 1f);
  public static final Color swatch147 = new Color(0.06f, 0.51f, 0.62f, 1f);

  public static final Color swatch148 = new Color(0.29f, 0.29f, 0.29f, 1f);
  public static final Color swatch149 = new Color(0.78f, 0.67f, 0.22f, 1f);
  public static final Color swatch150 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch151 = new Color(0.12f, 0.61f, 0.73f, 1f);
  public static final Color swatch152 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch153 = new Color(0.12f, 0.61f, 0.73f, 1f);
  public static final Color swatch154 = new Color(0.87f, 0.93f, 0.85f, 1f);
  public static final Color swatch155 = new Color(0.11f, 0.8f, 0.68f, 1f);
  public static final Color swatch156 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch157 = new Color(0.11f, 0.8f, 0.68f, 1f);
  public static final Color swatch158 = new Color(0.87f, 0.93f, 0.85f, 1f);
  public static final Color swatch159 = new Color(0.91f, 0.36f, 0.6f, 1f);
  public static final Color swatch160 = new Color(0.94f, 0.9f, 0.87f, 1f);
  public static final Color swatch161 = new Color(0.34f, 0.34f, 0.34f, 1f);
  public static final Color swatch162 = new Color(0.87f, 0.93f, 0.85f, 1f);
  public static final Color swatch163 = new Color(0.91f, 0.36f, 0.6f, 1f);
  public static final Color swatch164 = new Color(0.61f, 0.61f, 0.62f, 1f);
  public static final Color swatch165 = new Color(0.8f, 0.8f, 0.8f, 1f);
  public static final Color swatch166 = new Color(0.93f, 0.92f, 0.88f, 1f);
  public static final Color swatch167 = new Color(0.31f, 0.31f, 0.31f, 1f);
  public static final Color swatch168 = new Color(0.38f, 0.38f, 0.38f, 1f);
  public static final Color swatch169 = new Color(0.25f, 0.25f, 0.25f, 1f);
  public static final Color swatch170 = new Color(0.1f, 0.81f, 0.69f, 1f);
  public static final Color swatch171 = new Color(0.007f, 0.6f, 0.5f, 1f);
  public static final Color swatch172 = new Color(0.9f, 0.87f, 0.75f, 1f);
  public static final Color swatch173 = new Color(0.31f, 0.31f, 0.31f, 1f);
  public static final Color swatch174 = new Color(0.89f, 0.87f, 0.78f, 1f);
  public static final Color swatch175 = new Color(0.75f, 0.7f, 0.52f, 1f);
  public static final Color swatch176 = new Color(0.93f, 0.92f, 0.88f, 1f);
  public static final Color swatch177 = new Color(0.8f, 0.78f, 0.71f, 1f);
  public static final Color swatch178 = new Color(0.91f, 0.7f, 0.11f, 1f);
  public static final Color swatch179 = new Color(0.5f, 0.5f, 0.5f, 1f);
  public static final Color swatch180 = new Color(0.9f, 0.35f, 0.59f, 1f);
  public static final Color swatch181 = new Color(0.93f, 0.92f, 0.88f, 1f);
  public static final Color swatch182 = new Color(0.07f, 0.59f, 0.72f, 1f);
  public static final Color swatch183 = new Color(0.9f, 0.91f, 0.85f, 1f);
  public static final Color swatch184 = new Color(0.9f, 0.91f, 0.85f, 1f);
  public static final Color swatch185 = new Color(0.06f, 0.51f, 0.62f, 1f);
  public static final Color swatch186 = new Color(0.87f, 0.69f, 0.04f, 1f);
  public static final Color swatch187 = new Color(0.69f, 0.52f, 0f, 1f);
  public static final Color swatch188 = new Color(0.96f, 0.96f, 0.96f, 1f);
  public static final Color swatch189 = new Color(0.8f, 0.79f, 0.73f, 1f);
  public static final Color swatch190 = new Color(0.63f, 0.63f, 0.58f, 1f);
  public static final Color swatch191 = new Color(0.23f, 0.24f, 0.26f, 1f);
  public static final Color swatch192 = new Color(0.93f, 0.92f, 0.88f, 1f);
  public static final Color swatch193 = new Color(0.07f, 0.59f, 0.72f, 1f);
  public static final Color swatch194 = new Color(0.93f, 0.92f, 0.88f, 1f);
  public static final Color swatch195 = new Color(0.9f, 0.91f, 0.85f, 1f);
  public static final Color swatch196 = new Color(0.06f, 0.51f, 0.62f, 1f);
  public static final Color swatch197 = new Color(0.17f, 0.72f, 0.78f, 1f);
  public static final Color swatch198 = new Color(0.15f, 0.6f, 0.65f, 1f);
  public static final Color swatch199 = new Color(0.12f, 0.78f, 0.59f, 1f);
  public static final Color swatch200 = new Color(0.1f, 0.66f, 0.49f, 1f);
  public static final Color swatch201 = new Color(0.66f, 0.76f, 0.2f, 1f);
  public static final Color swatch202 = new Color(0.56f, 0.64f, 0.16f, 1f);
  public static final Color swatch203 = new Color(0.81f, 0.51f, 0.15f, 1f);
  public static final Color swatch204 = new Color(0.68f, 0.42f, 0.13f, 1f);
  public static final Color swatch205 = new Color(0.78f, 0.2f, 0.38f, 1f);
  public static final Color swatch206 = new Color(0.66f, 0.17f, 0.32f, 1f);
  public static final Color swatch207 = new Color(0.93f, 0.92f, 0.88f, 1f);
  public static final Color swatch208 = new Color(0.07f, 0.62f, 0.76f, 1f);
  public static final Color swatch209 = new Color(0.93f, 0.92f, 0.88f, 1f);
  public static final Color swatch210 = new Color(0.93f, 0.92f, 0.88f, 1f);
  public static final Color swatch211 = new Color(0.87f, 0.85f, 0.77f, 1f);
  
  /**
   * swatch212 and swatch213 are equal in value, as are the several 0.25, 0.27, 0.29 swatches in
   * this run; they are still separate objects.
   */
  public static final Color swatch212 = new Color(0.25f, 0.25f, 0.24f, 1f);
  public static final Color swatch213 = new Color(0.25f, 0.25f, 0.24f, 1f);
  public static final Color swatch214 = new Color(0.25f, 0.27f, 0.29f, 1f);
  public static final Color swatch215 = new Color(0.86f, 0.7f, 0.14f, 1f);
  public static final Color swatch216 = new Color(0.92f, 0.86f, 0.71f, 1f);
  public static final Color swatch217 = new Color(0.71f, 0.66f, 0.49f, 1f);
  public static final Color swatch218 = new Color(0.25f, 0.27f, 0.29f, 1f);
  public static final Color swatch219 = new Color(0.12f, 0.79f, 0.89f, 1f);
  public static final Color swatch220 = new Color(0.04f, 0.61f, 0.69f, 1f);
  public static final Color swatch221 = new Color(0.95f, 0.94f, 0.89f, 1f);
  public static final Color swatch222 = new Color(0.78f, 0.76f, 0.69f, 1f);
  public static final Color swatch223 = new Color(0.6f, 0.58f, 0.53f, 1f);
  public static final Color swatch224 = new Color(0.25f, 0.27f, 0.29f, 1f);
  public static final Color swatch225 = new Color(0.82f, 0.31f, 0.49f, 1f);
  public static final Color swatch226 = new Color(0.66f, 0.21f, 0.37f, 1f);
  public static final Color swatch227 = new Color(0.95f, 0.94f, 0.89f, 1f);
  public static final Color swatch228 = new Color(0.12f, 0.56f, 0.8f, 1f);
  public static final Color swatch229 = new Color(0.01f, 0.21f, 0.32f, 1f);
  public static final Color swatch230 = new Color(0.21f, 0.22f, 0.46f, 1f);
  /**
   * Has the same red, green and blue as swatch230 but alpha 0.7. It is the only Color in this
   * class with alpha below 1.
   */
  public static final Color swatch231 = new Color(0.21f, 0.22f, 0.46f, 0.7f);
  /**
   * Not a new Color but the same object as swatch230, so a set call on either changes both. Java
   * rejects a simple-name forward reference in a static initializer, so swatch230 must stay
   * declared above this line.
   */
  public static final Color swatch232 = swatch230;
  /**
   * Likewise the same object as swatch231, 0.7 alpha included; a change made through either name
   * shows up through the other.
   */
  public static final Color swatch233 = swatch231;
  public static final Color swatch234 = new Color(0.25f, 0.27f, 0.29f, 1f);
  public static final Color swatch235 = new Color(0.32f, 0.34f, 0.35f, 1f);
  public static final Color swatch236 = new Color(0.86f, 0.7f, 0.14f, 1f);
  public static final Color swatch237 = new Color(0.92f, 0.91f, 0.82f, 1f);
  public static final Color swatch238 = new Color(0.37f, 0.87f, 0.9f, 1f);
  public static final Color swatch239 = new Color(0.91f, 0.72f, 0.25f, 1f);

  public static final Color swatch240 = new Color(0.31f, 0.31f, 0.31f, 1f);

  // Maps each base type to its variant type
  public static Map<PuzzleType, PuzzleType> hexaVariants = new HashMap<PuzzleType, PuzzleType>(){{
    // Four entries, each mapping a base type to one variant. getDifficultyNames tests the value
    // side, so a type counts as a variant exactly when it appears here as a value. The field is
    // not final and the map is mutable, so edits at run time also change the difficulty lists.
    // baseVariants must stay the exact inverse: every value here must be a key there that maps
    // back to this key.
    put( PuzzleType.flow, PuzzleType.flow_bridges );
    put( PuzzleType.colorfill, PuzzleType.colorfill_blocks );
    put( PuzzleType.pipes, PuzzleType.pipes_hexa );
    put( PuzzleType.blocks, PuzzleType.blocks_hexa );
  }};

  // Maps each variant type back to its base type
  public static Map<PuzzleType, PuzzleType> baseVariants = new HashMap<PuzzleType, PuzzleType>(){{
    // get on a variant returns its base, and get on a base or on any other type returns null.
    // Adding a variant means adding a pair to both maps; otherwise a round trip through
    // hexaVariants and back no longer returns the starting type.
    put(PuzzleType.flow_bridges, PuzzleType.flow );
    put(PuzzleType.colorfill_blocks, PuzzleType.colorfill );
    put(PuzzleType.pipes_hexa, PuzzleType.pipes );
    put(PuzzleType.blocks_hexa, PuzzleType.blocks );
  }};

  /**
   * All twenty types have a tint, and each variant repeats its base type's tint, as flow_bridges
   * does flow's. Many entries hold equal components, such as the 0.41 grey shared by hue, math,
   * oneline, matches and telvilor, yet each put creates its own Color.
   */
  public static final Map<PuzzleType, Color> typeTints = new HashMap<PuzzleType, Color>(){{
    put( PuzzleType.hue, new Color(0.41f, 0.41f, 0.41f, 1f) );
    put( PuzzleType.math, new Color(0.41f, 0.41f, 0.41f, 1f) );
    put( PuzzleType.oneline, new Color(0.41f, 0.41f, 0.41f, 1f) );
    put( PuzzleType.matches, new Color(0.41f, 0.41f, 0.41f, 1f));
    put( PuzzleType.flow, new Color(0.59f, 0.56f, 0.49f, 1f) );
    put( PuzzleType.flow_bridges, new Color(0.59f, 0.56f, 0.49f, 1f) );
    put( PuzzleType.blocks, new Color(0.79f, 0.86f, 0.85f, 1f) );
    put( PuzzleType.blocks_hexa, new Color(0.79f, 0.86f, 0.85f, 1f) );
    put( PuzzleType.colorfill, new Color(0.93f, 0.93f, 0.93f, 1f) );
    put( PuzzleType.colorfill_blocks, new Color(0.93f, 0.93f, 0.93f, 1f) );
    put( PuzzleType.telvilor, new Color(0.41f, 0.41f, 0.41f, 1f));
    put( PuzzleType.bridges, new Color(0.93f, 0.93f, 0.93f, 1f ) );
    put( PuzzleType.unblockme, new Color(0.94f, 0.94f, 0.94f, 1f) );
    put( PuzzleType.unrollme, new Color(0.93f, 0.93f, 0.93f, 1f) );
    put( PuzzleType.pipes, new Color(0.93f, 0.93f, 0.93f, 1f) );
    put( PuzzleType.pipes_hexa, new Color(0.93f, 0.93f, 0.93f, 1f) );
    put( PuzzleType.sokoban, new Color(0.94f, 0.94f, 0.94f, 1f) );
    put( PuzzleType.dots, new Color(0.94f, 0.94f, 0.94f, 1f) );
    put( PuzzleType.jalteren, new Color(0.94f, 0.94f, 0.94f, 1f) );
    put( PuzzleType.boxes, new Color(0.94f, 0.94f, 0.94f, 1f) );
  }};

  /**
   * Holds seventeen entries. flow_bridges, colorfill_blocks and pipes_hexa have no key, so get
   * returns null for them, while blocks_hexa has one that copies blocks. A caller passing any type
   * should check for null or first map a variant to its base. Example:
   * typeShades.get(PuzzleType.pipes_hexa) is null, but
   * typeShades.get(baseVariants.get(PuzzleType.pipes_hexa)) returns the pipes shade.
   */
  public static final Map<PuzzleType, Color> typeShades = new HashMap<PuzzleType, Color>(){{
    // For math, matches, flow, telvilor, bridges, unrollme and pipes, the shade repeats the
    // components of that type's themeColors pair. The other types use their own values, so an edit
    // to one table does not carry over to the other.
    put( PuzzleType.hue, new Color(0.93333334f, 0.92156863f, 0.87058824f, 1f) );
    put( PuzzleType.math, new Color(0.96862745f, 0.9607843f, 0.92941177f, 1f) );
    put( PuzzleType.oneline, new Color(0.93333334f, 0.92156863f, 0.87058824f, 1f) );
    put( PuzzleType.matches, new Color(0.99607843f, 0.972549f, 0.95686275f, 1f) );
    put( PuzzleType.flow, new Color(0.91f, 0.89f, 0.86f, 1f ) );
    put( PuzzleType.blocks, new Color(0.24f, 0.41f, 0.52f, 1f) );
    put( PuzzleType.blocks_hexa, new Color(0.24f, 0.41f, 0.52f, 1f) );
    put( PuzzleType.colorfill, new Color(0.25f, 0.26f, 0.26f, 1f) );
    put( PuzzleType.telvilor, new Color(0.94f, 0.94f, 0.94f, 1f) );
    put( PuzzleType.bridges, new Color(0.14f, 0.7f, 0.8f, 1f) );
    put( PuzzleType.unblockme, new Color(0.61f, 0.41f, 0.24f, 1f) );
    put( PuzzleType.unrollme, new Color(0.28f, 0.55f, 0.57f, 1f) );
    put( PuzzleType.pipes, new Color(0.22f, 0.28f, 0.32f, 1f) );
    put( PuzzleType.sokoban, new Color(0.8f, 0.35f, 0.57f, 1f) );
    put( PuzzleType.dots, new Color(0.21f, 0.28f, 0.36f, 1f) );
    put( PuzzleType.jalteren, new Color(0.243f, 0.243f, 0.25f, 1f) );
    put( PuzzleType.boxes, new Color(0.15f, 0.56f, 0.42f, 1f) );
  }};

  /**
   * Keyed by strings, not enums: the outer key is a type's name() and the inner key a Difficulty's
   * name(), so lookups such as difficultyCounts.get(type.name()).get(difficulty.name()) need those
   * exact lowercase names. An unknown or misspelled outer key returns null. All twenty types have
   * all five difficulties here, the variants included.
   */
  public static final Map<String, Map<String, Integer>> difficultyCounts = new HashMap<String, Map<String, Integer>>(){{
    put( "math", new HashMap<String, Integer>(){{
      // Difficulty.easy.name() is the string easy; building the inner keys from the enum keeps
      // them in step if a Difficulty constant is renamed.
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "oneline", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "hue", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "matches", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    // flow is one of three types with counts above 50: 100 for easy and medium and 50 after that,
    // 350 across the five difficulties.
    put( "flow", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 100);
      put( Difficulty.medium.name(), 100);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    // sokoban has a plain 50 for each difficulty here, while levelCounts gives it its own larger
    // shape. No code here keeps the two tables in step.
    put( "sokoban", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "dots", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "jalteren", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "boxes", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    // blocks and colorfill give 100 to each of the first three difficulties and 50 to the last
    // two, 400 in total. Every other non-variant type has 50 in each slot, 250 in total.
    put( "blocks", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 100);
      put( Difficulty.medium.name(), 100);
      put( Difficulty.advanced.name(), 100);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "colorfill", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 100);
      put( Difficulty.medium.name(), 100);
      put( Difficulty.advanced.name(), 100);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "bridges", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "telvilor", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "unrollme", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "unblockme", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "pipes", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 50);
      put( Difficulty.medium.name(), 50);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    // The four variants give 0 to easy and medium and 50 to the rest, 150 in total. The 0 is
    // stored rather than left out, so get on easy returns 0 instead of null, unlike the
    // levelCounts inner maps of three of the variants.
    put( "flow_bridges", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 0);
      put( Difficulty.medium.name(), 0);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "colorfill_blocks", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 0);
      put( Difficulty.medium.name(), 0);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "pipes_hexa", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 0);
      put( Difficulty.medium.name(), 0);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});

    put( "blocks_hexa", new HashMap<String, Integer>(){{
      put( Difficulty.easy.name(), 0);
      put( Difficulty.medium.name(), 0);
      put( Difficulty.advanced.name(), 50);
      put( Difficulty.hard.name(), 50);
      put( Difficulty.expert.name(), 50);
    }});


  }};

  /**
   * The keys are built from PuzzleType.name(), so this table follows a renamed constant, while the
   * literal string keys in difficultyCounts and themeSets would not.
   */
  public static final Map<String, Color> typeColors = new HashMap<String, Color>() {{
    put(PuzzleType.math.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.oneline.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.hue.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.matches.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.flow.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    // Only two values occur: colorfill, colorfill_blocks, unblockme and bridges use the 0.29 grey,
    // and the other sixteen types use the 0.93 grey.
    put(PuzzleType.colorfill.name(), new Color(0.29f, 0.29f, 0.29f, 1f));
    put(PuzzleType.pipes.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.blocks.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.unrollme.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.telvilor.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.unblockme.name(), new Color(0.29f, 0.29f, 0.29f, 1f));
    put(PuzzleType.bridges.name(), new Color(0.29f, 0.29f, 0.29f, 1f));
    put(PuzzleType.sokoban.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.dots.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.flow_bridges.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.colorfill_blocks.name(), new Color(0.29f, 0.29f, 0.29f, 1f));
    put(PuzzleType.pipes_hexa.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.blocks_hexa.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.jalteren.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
    put(PuzzleType.boxes.name(), new Color(0.93f, 0.93f, 0.93f, 1f));
  }};

  /**
   * The keys are literal strings that must equal PuzzleType.name(), and all twenty types are
   * present. Each ButtonSkin takes ten Colors in a fixed positional order, so inserting or
   * swapping an argument shifts every later role. blocks_hexa, colorfill_blocks and pipes_hexa
   * repeat their base type's ten values. The flow_bridges set instead repeats the telvilor set's
   * values.
   */
  public static final Map<String, ButtonSkin> themeSets = new HashMap<String, ButtonSkin>(){{
    // Each call passes its ten Colors by position, and several positions repeat within one call;
    // here the second and third arguments are equal, as are the seventh, eighth and ninth. A
    // change meant for every repeated position must be made at each of them.
    put("oneline", new ButtonSkin(new Color(0.5294118f, 0.7490196f, 0.27058825f, 1f), new Color(0.68235296f, 0.80784315f, 0.28627452f, 1f), new Color(0.68235296f, 0.80784315f, 0.28627452f, 1f), new Color(0.4745098f, 0.654902f, 0.26666668f, 1f), new Color(1f, 0.8235294f, 0.09019608f, 1f), new Color(0.8784314f, 0.6862745f, 0.14117648f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.58431375f, 0.61960787f, 0.44313726f, 1f)));
    put("math", new ButtonSkin(new Color(0.5411765f, 0.62352943f, 1f, 1f), new Color(0.62352943f, 0.62352943f, 1f, 1f), new Color(0.62352943f, 0.62352943f, 1f, 1f), new Color(0.49803922f, 0.49803922f, 0.7882353f, 1f), new Color(0.9882353f, 0.84313726f, 0.24705882f, 1f), new Color(0.80784315f, 0.69803923f, 0.16078432f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.9882353f, 0.84313726f, 0.24705882f, 1f)));
    put("hue", new ButtonSkin(new Color(0.81960785f, 0.57254905f, 0.9098039f, 1f), new Color(0.8862745f, 0.654902f, 0.91764706f, 1f), new Color(0.8862745f, 0.654902f, 0.91764706f, 1f), new Color(0.7176471f, 0.5254902f, 0.7490196f, 1f), new Color(0.49803922f, 0.8862745f, 0.68235296f, 1f), new Color(0.40784314f, 0.6666667f, 0.5137255f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.6627451f, 0.91764706f, 0.7647059f, 1f)));
    put("matches", new ButtonSkin(new Color(1f, 0.46666667f, 0.22352941f, 1f), new Color(1f, 0.5294118f, 0.21176471f, 1f), new Color(1f, 0.5294118f, 0.21176471f, 1f), new Color(0.85490197f, 0.42352942f, 0.22745098f, 1f), new Color(0.2901961f, 0.8f, 0.6039216f, 1f), new Color(0.4745098f, 0.654902f, 0.26666668f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(1f, 0.80784315f, 0.6509804f, 1f)));
    // flow is one of the few sets whose second and third arguments differ; pipes and its copy
    // pipes_hexa are the others. In every remaining set those two positions are equal.
    put("flow", new ButtonSkin(new Color(0.16f, 0.58f, 0.85f, 1f), new Color(0.13f, 0.59f, 0.88f, 1f), new Color(0.24f, 0.66f, 0.93f, 1f), new Color(0.08f, 0.51f, 0.78f, 1f), new Color(0.93f, 0.27f, 0.6f, 1f), new Color(0.63f, 0.18f, 0.41f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.6f, 0.87f, 1f, 1f), new Color(1f, 0.87f, 0.5f, 1f)));
    put("blocks", new ButtonSkin(new Color(0.07f, 0.62f, 0.76f, 1f), new Color(0.05f, 0.69f, 0.84f, 1f), new Color(0.05f, 0.69f, 0.84f, 1f), new Color(0.04f, 0.51f, 0.63f, 1f), new Color(0.93f, 0.73f, 0.07f, 1f), new Color(0.73f, 0.56f, 0f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(1f, 0.87f, 0.5f, 1f)));
    put("blocks_hexa", new ButtonSkin(new Color(0.07f, 0.62f, 0.76f, 1f), new Color(0.05f, 0.69f, 0.84f, 1f), new Color(0.05f, 0.69f, 0.84f, 1f), new Color(0.04f, 0.51f, 0.63f, 1f), new Color(0.93f, 0.73f, 0.07f, 1f), new Color(0.73f, 0.56f, 0f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(1f, 0.87f, 0.5f, 1f)));
    put("colorfill", new ButtonSkin(new Color(0.91f, 0.91f, 0.91f, 1f), new Color(0.96f, 0.96f, 0.96f, 1f), new Color(0.96f, 0.96f, 0.96f, 1f), new Color(0.84f, 0.84f, 0.84f, 1f), new Color(0.95f, 0.27f, 0.47f, 1f), new Color(0.75f, 0.06f, 0.34f, 1f), new Color(0.49f, 0.49f, 0.49f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.49f, 0.49f, 0.49f, 1f), new Color(0.95f, 0.61f, 0.06f, 1f)));
    put("colorfill_blocks", new ButtonSkin(new Color(0.91f, 0.91f, 0.91f, 1f), new Color(0.96f, 0.96f, 0.96f, 1f), new Color(0.96f, 0.96f, 0.96f, 1f), new Color(0.84f, 0.84f, 0.84f, 1f), new Color(0.95f, 0.27f, 0.47f, 1f), new Color(0.75f, 0.06f, 0.34f, 1f), new Color(0.49f, 0.49f, 0.49f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.49f, 0.49f, 0.49f, 1f), new Color(0.95f, 0.61f, 0.06f, 1f)));
    put("bridges", new ButtonSkin(new Color(0.91f, 0.91f, 0.91f, 1f), new Color(0.96f, 0.96f, 0.96f, 1f), new Color(0.96f, 0.96f, 0.96f, 1f), new Color(0.76f, 0.76f, 0.76f, 1f), new Color(0.96f, 0.63f, 0.11f, 1f), new Color(0.8f, 0.49f, 0f, 1f), new Color(0.29f, 0.29f, 0.29f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.29f, 0.29f, 0.29f, 1f), new Color(0.96f, 0.58f, 0f, 1f)));
    put("telvilor", new ButtonSkin(new Color(0.12f, 0.73f, 0.6f, 1f), new Color(0.27f, 0.8f, 0.62f, 1f), new Color(0.27f, 0.8f, 0.62f, 1f), new Color(0.1f, 0.67f, 0.55f, 1f), new Color(0.93f, 0.78f, 0.34f, 1f), new Color(0.74f, 0.6f, 0.19f, 1f), new Color(0.77f, 0.92f, 0.77f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.77f, 0.92f, 0.77f, 1f), new Color(1f, 0.79f, 0.15f, 1f)));
    put("unrollme", new ButtonSkin(new Color(0.26f, 0.26f, 0.26f, 1f), new Color(0.33f, 0.33f, 0.33f, 1f), new Color(0.33f, 0.33f, 0.33f, 1f), new Color(0.2f, 0.2f, 0.2f, 1f), new Color(0.91f, 0.47f, 0.36f, 1f), new Color(0.7f, 0.31f, 0.22f, 1f), new Color(1f, 0.98f, 0.86f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(1f, 0.98f, 0.86f, 1f), new Color(0.91f, 0.47f, 0.36f, 1f)));
    put("unblockme", new ButtonSkin(new Color(0.87f, 0.91f, 0.93f, 1f), new Color(0.93f, 0.96f, 0.97f, 1f), new Color(0.93f, 0.96f, 0.97f, 1f), new Color(0.76f, 0.79f, 0.8f, 1f), new Color(0.18f, 0.85f, 0.76f, 1f), new Color(0.12f, 0.62f, 0.54f, 1f), new Color(0.37f, 0.37f, 0.37f, 1f), new Color(0.95f, 0.95f, 0.95f, 1f), new Color(0.37f, 0.37f, 0.37f, 1f), new Color(0.13f, 0.66f, 0.76f, 1f)));
    put("pipes", new ButtonSkin(new Color(0.12f, 0.61f, 0.73f, 1f), new Color(0.14f, 0.7f, 0.8f, 1f), new Color(0.15f, 0.72f, 0.82f, 1f), new Color(0.06f, 0.55f, 0.64f, 1f), new Color(0.91f, 0.36f, 0.6f, 1f), new Color(0.8f, 0.18f, 0.44f, 1f), new Color(0.96f, 0.96f, 0.96f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.96f, 0.96f, 0.96f, 1f), new Color(1f, 0.76f, 0.4f, 1f)));
    put("pipes_hexa", new ButtonSkin(new Color(0.12f, 0.61f, 0.73f, 1f), new Color(0.14f, 0.7f, 0.8f, 1f), new Color(0.15f, 0.72f, 0.82f, 1f), new Color(0.06f, 0.55f, 0.64f, 1f), new Color(0.91f, 0.36f, 0.6f, 1f), new Color(0.8f, 0.18f, 0.44f, 1f), new Color(0.96f, 0.96f, 0.96f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.96f, 0.96f, 0.96f, 1f), new Color(1f, 0.76f, 0.4f, 1f)));
    // These ten values are identical to the telvilor entry above, not to the flow entry.
    put("flow_bridges", new ButtonSkin(new Color(0.12f, 0.73f, 0.6f, 1f), new Color(0.27f, 0.8f, 0.62f, 1f), new Color(0.27f, 0.8f, 0.62f, 1f), new Color(0.1f, 0.67f, 0.55f, 1f), new Color(0.93f, 0.78f, 0.34f, 1f), new Color(0.74f, 0.6f, 0.19f, 1f), new Color(0.77f, 0.92f, 0.77f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.77f, 0.92f, 0.77f, 1f), new Color(1f, 0.79f, 0.15f, 1f)));
    // In sokoban the seventh and eighth arguments are equal to each other but differ from the
    // ninth. In most other sets the seventh and ninth match instead.
    put("sokoban", new ButtonSkin(new Color(0.91f, 0.33f, 0.59f, 1f), new Color(0.93f, 0.38f, 0.68f, 1f), new Color(0.93f, 0.38f, 0.68f, 1f), new Color(0.79f, 0.31f, 0.53f, 1f), new Color(0.31f, 0.8f, 0.69f, 1f), new Color(0.2f, 0.69f, 0.57f, 1f), new Color(1f, 0.96f, 0.99f, 1f), new Color(1f, 0.96f, 0.99f, 1f), new Color(1f, 0.8f, 0.33f, 1f), new Color(0.98f, 0.98f, 0.98f, 1f)));
    // All four of the last arguments of dots hold the same 0.86 grey, and jalteren and boxes
    // repeat 0.94 across those four. In every other set the tenth argument differs from the ninth.
    put("dots", new ButtonSkin(new Color(0.91f, 0.31f, 0.4f, 1f), new Color(0.93f, 0.38f, 0.49f, 1f), new Color(0.93f, 0.38f, 0.49f, 1f), new Color(0.78f, 0.3f, 0.37f, 1f), new Color(0f, 0.6f, 0.56f, 1f), new Color(0f, 0.48f, 0.44f, 1f), new Color(0.86f, 0.86f, 0.86f, 1f), new Color(0.86f, 0.86f, 0.86f, 1f), new Color(0.86f, 0.86f, 0.86f, 1f), new Color(0.86f, 0.86f, 0.86f, 1f)));
    put("jalteren", new ButtonSkin(new Color(0.1f, 0.73f, 0.58f, 1f), new Color(0.26f, 0.8f, 0.61f, 1f), new Color(0.26f, 0.8f, 0.61f, 1f), new Color(0.13f, 0.63f, 0.52f, 1f), new Color(0.34f, 0.34f, 0.35f, 1f), new Color(0.23f, 0.23f, 0.23f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f)));
    put("boxes", new ButtonSkin(new Color(0.8f, 0.14f, 0.22f, 1f), new Color(0.95f, 0.24f, 0.31f, 1f), new Color(0.95f, 0.24f, 0.31f, 1f), new Color(0.69f, 0.16f, 0.22f, 1f), new Color(0.91f, 0.71f, 0.03f, 1f), new Color(0.79f, 0.6f, 0f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f), new Color(0.94f, 0.94f, 0.94f, 1f)));
  }};

  /**
   * Another run of swatches, declared after themeSets. None of them reads another field, so their
   * position among the tables does not affect their values.
   */
  public static final Color swatch241 = new Color(0.45882353f, 0.5176471f, 0.49803922f, 1f);
  public static final Color swatch242 = new Color(0.94f, 0.94f, 0.94f, 1f);
  public static final Color swatch243 = new Color(0.94f, 0.94f, 0.94f, 1f);
  public static final Color swatch244 = new Color(0.94f, 0.94f, 0.94f, 1f);
  /**
   * Red and green equal those of the three swatches above, but blue is 0, so it differs from them
   * in blue alone.
   */
  public static final Color swatch245 = new Color(0.94f, 0.94f, 0f, 1f);
  /**
   * swatch253 repeats these components, and swatch247 and swatch251 share another value; each is
   * still its own object.
   */
  public static final Color swatch246 = new Color(0.99f, 0.93f, 0.82f, 1f);
  public static final Color swatch247 = new Color(0f, 0.6f, 0.56f, 1f);
  public static final Color swatch248 = new Color(0.93f, 0.38f, 0.49f, 1f);
  public static final Color swatch249 = new Color(0.23f, 0.47f, 0.79f, 1f);
  public static final Color swatch250 = new Color(0.96f, 0.6f, 0.46f, 1f);
  public static final Color swatch251 = new Color(0f, 0.6f, 0.56f, 1f);
  public static final Color swatch252 = new Color(1f, 0.8f, 0.44f, 1f);
  public static final Color swatch253 = new Color(0.99f, 0.93f, 0.82f, 1f);
  public static final Color swatch254 = new Color(0.88f, 0.86f, 0.82f, 1f);
  public static final Color swatch255 = new Color(0.59f, 0.56f, 0.49f, 1f);
  public static final Color swatch256 = new Color(0.29f, 0.29f, 0.29f, 1f);
  /**
   * An ordered libGDX Array of twelve Colors, read by index with get, which throws
   * IndexOutOfBoundsException for an index at or past size. The palettes differ in length: ten
   * entries in palette03, fourteen in palette04 and twelve in each of the others. Code cycling
   * through one should therefore wrap with that palette's own size; for example, 13 %
   * palette01.size gives 1.
   */
  public static final Array<Color> palette01 = new Array<Color>(){{
    add( new Color(0.22f, 0.77f, 0.89f, 1f) );
    add( new Color(0.11f, 0.89f, 0.68f, 1f) );
    add( new Color(0.67f, 0.88f, 0.29f, 1f) );
    add( new Color(1f, 0.73f, 0f, 1f) );
    add( new Color(1f, 0.53f, 0.27f, 1f) );
    add( new Color(0.89f, 0.23f, 0.46f, 1f) );
    add( new Color(0.84f, 0.38f, 0.71f, 1f) );
    add( new Color(0.64f, 0.46f, 1f, 1f) );
    add( new Color(0.52f, 0.57f, 0.67f, 1f) );
    add( new Color(0.65f, 0.53f, 0.45f, 1f) );
    add( new Color(0.89f, 0.36f, 0.34f, 1f) );
    add( new Color(0.46f, 0.69f, 0.71f, 1f) );
  }};
  /**
   * The same length as palette01, so an index valid for one is valid for the other. The entries
   * are separate objects, so changing a Color in one array leaves the other array alone.
   */
  public static final Array<Color> palette02 = new Array<Color>(){{
    add( new Color(0.22f, 0.65f, 0.75f, 1f) );
    add( new Color(0.14f, 0.76f, 0.59f, 1f) );
    add( new Color(0.56f, 0.74f, 0.26f, 1f) );
    add( new Color(0.89f, 0.65f, 0.04f, 1f) );
    add( new Color(0.87f, 0.46f, 0.24f, 1f) );
    add( new Color(0.76f, 0.22f, 0.41f, 1f) );
    add( new Color(0.7f, 0.3f, 0.59f, 1f) );
    add( new Color(0.51f, 0.34f, 0.87f, 1f) );
    add( new Color(0.4f, 0.44f, 0.52f, 1f) );
    add( new Color(0.51f, 0.42f, 0.36f, 1f) );
    add( new Color(0.74f, 0.35f, 0.32f, 1f) );
    add( new Color(0.4f, 0.57f, 0.59f, 1f) );
  }};
  /**
   * swatch257 and swatch258 are equal in value. Later, swatch262 repeats swatch257's components
   * and swatch263 repeats swatch259's.
   */
  public static final Color swatch257 = new Color(0.79f, 0.86f, 0.85f, 1f);
  public static final Color swatch258 = new Color(0.79f, 0.86f, 0.85f, 1f);
  public static final Color swatch259 = new Color(0.74f, 0.83f, 0.82f, 1f);
  public static final Color swatch260 = new Color(0.72f, 0.93f, 0.67f, 1f);
  public static final Color swatch261 = new Color(0.68f, 0.89f, 0.65f, 1f);
  /**
   * The shortest palette, at ten Colors. Indexes 10 and 11, which are valid in the twelve-entry
   * palettes, throw on get here.
   */
  public static final Array<Color> palette03 = new Array<Color>(){{
    add( new Color(0.9f, 0.76f, 0.27f, 1f));
    add( new Color(0.9f, 0.6f, 0.33f, 1f));
    add( new Color(0.89f, 0.36f, 0.33f, 1f));
    add( new Color(0.91f, 0.3f, 0.56f, 1f));
    add( new Color(0.68f, 0.38f, 0.91f, 1f));
    add( new Color(0.51f, 0.41f, 0.95f, 1f));
    add( new Color(0.27f, 0.59f, 0.93f, 1f));
    add( new Color(0.26f, 0.81f, 0.9f, 1f));
    add( new Color(0.29f, 0.86f, 0.67f, 1f));
    add( new Color(0.59f, 0.86f, 0.31f, 1f));
  }};
  public static final Color swatch262 = new Color(0.79f, 0.86f, 0.85f, 1f);
  public static final Color swatch263 = new Color(0.74f, 0.83f, 0.82f, 1f);
  public static final Color swatch264 = new Color(0.93f, 0.93f, 0.93f, 1f);
  public static final Color swatch265 = new Color(0.488f, 0.543f, 0.547f, 1f);
  public static final Color swatch266 = new Color(0.95f, 0.95f, 0.95f, 1f);
  public static final Color swatch267 = new Color(0.34f, 0.37f, 0.37f, 1f);

  /**
   * Fourteen Colors, the longest palette; indexes 12 and 13 exist only here.
   */
  public static final Array<Color> palette04 = new Array<Color>(){{
    add( new Color(0.95f, 0.29f, 0.34f, 1f));
    add( new Color(0.94f, 0.58f, 0.22f, 1f));
    add( new Color(0.69f, 0.83f, 0.5f, 1f));
    add( new Color(0.33f, 0.71f, 0.76f, 1f));
    add( new Color(0.94f, 0.52f, 0.64f, 1f));
    add( new Color(0.43f, 0.5f, 0.79f, 1f));
    add( new Color(0.87f, 0.86f, 0.53f, 1f));
    add( new Color(0.89f, 0.26f, 0.4f, 1f));
    add( new Color(0.36f, 0.63f, 0.84f, 1f));
    add( new Color(0.71f, 0.46f, 0.39f, 1f));
    add( new Color(0.76f, 0.52f, 0.78f, 1f));
    add( new Color(0.35f, 0.63f, 0.42f, 1f));
    add( new Color(0.42f, 0.35f, 0.29f, 1f));
    add( new Color(0.41f, 0.84f, 0.73f, 1f));
  }};
  /**
   * swatch273, swatch279, swatch283 and swatch287 share the 0.93 grey of swatch268, and swatch280
   * and swatch281 share swatch269's value. Retuning such a shade means editing each declaration.
   */
  public static final Color swatch268 = new Color(0.93f, 0.93f, 0.93f, 1f);
  public static final Color swatch269 = new Color(0.93f, 0.72f, 0.06f, 1f);
  public static final Color swatch270 = new Color(0.67f, 0.67f, 0.02f, 1f);
  public static final Color swatch271 = new Color(0.94f, 0.24f, 0.3f, 1f);
  public static final Color swatch272 = new Color(0.75f, 0.03f, 0.39f, 1f);
  public static final Color swatch273 = new Color(0.93f, 0.93f, 0.93f, 1f);
  public static final Color swatch274 = new Color(0.62f, 0.77f, 0.8f, 1f);
  public static final Color swatch275 = new Color(0.29f, 0.29f, 0.29f, 1f);
  public static final Color swatch276 = new Color(0.8f, 0.84f, 0.84f, 1f);
  public static final Color swatch277 = new Color(0.53f, 0.67f, 0.7f, 1f);
  public static final Color swatch278 = new Color(0.29f, 0.29f, 0.29f, 1f);
  public static final Color swatch279 = new Color(0.93f, 0.93f, 0.93f, 1f);
  public static final Color swatch280 = new Color(0.93f, 0.72f, 0.06f, 1f);
  public static final Color swatch281 = new Color(0.93f, 0.72f, 0.06f, 1f);
  public static final Color swatch282 = new Color(0.27f, 0.28f, 0.31f, 1f);
  public static final Color swatch283 = new Color(0.93f, 0.93f, 0.93f, 1f);
  public static final Color swatch284 = new Color(0.71f, 0.71f, 0.73f, 1f);
  public static final Color swatch285 = new Color(0.35f, 0.36f, 0.38f, 1f);
  public static final Color swatch286 = new Color(0.34f, 0.37f, 0.41f, 1f);
  public static final Color swatch287 = new Color(0.93f, 0.93f, 0.93f, 1f);
  public static final Color swatch288 = new Color(0.73f, 0.75f, 0.76f, 1f);
  public static final Color swatch289 = new Color(0.4f, 0.44f, 0.47f, 1f);
  public static final Color swatch290 = new Color(0.95f, 0.89f, 0.78f, 1f);
  public static final Color swatch291 = new Color(0.47f, 0.4f, 0.36f, 1f);
  public static final Color swatch292 = new Color(0.85f, 0.8f, 0.66f, 1f);
  public static final Color swatch293 = new Color(0.85f, 0.8f, 0.66f, 1f);
  public static final Color swatch294 = new Color(0.41f, 0.41f, 0.41f, 1f);
  public static final Color swatch295 = new Color(0.84f, 0.84f, 0.84f, 1f);
  public static final Color swatch296 = new Color(0.85f, 0.87f, 0.87f, 1f);
  public static final Color swatch297 = new Color(0.85f, 0.84f, 0.78f, 1f);
  public static final Color swatch298 = new Color(0.5f, 0.49f, 0.45f, 1f);
  public static final Color swatch299 = new Color(0.78f, 0.76f, 0.69f, 1f);
  public static final Color swatch300 = new Color(0.78f, 0.78f, 0.72f, 1f);

  /**
   * Twelve Colors, like palette01, palette02 and palette06 through palette09. An index range of 0
   * to 11 works across all of those, but not for palette03.
   */
  public static final Array<Color> palette05 = new Array<Color>(){{
    add( new Color(0.75f, 0.16f, 0.26f, 1f));
    add( new Color(0.42f, 0.7f, 0.72f, 1f));
    add( new Color(0.55f, 0.65f, 0.66f, 1f));
    add( new Color(1f, 0.34f, 0.45f, 1f));
    add( new Color(0.33f, 0.47f, 0.48f, 1f));
    add( new Color(0.98f, 0.43f, 0.33f, 1f));
    add( new Color(0.83f, 0.71f, 0.34f, 1f));
    add( new Color(1f, 0.56f, 0.42f, 1f));
    add( new Color(0.85f, 0.36f, 0.26f, 1f));
    add( new Color(0.39f, 0.6f, 0.62f, 1f));
    add( new Color(0.93f, 0.82f, 0.47f, 1f));
    add( new Color(0.87f, 0.23f, 0.34f, 1f));
  }};

  public static final Array<Color> palette06 = new Array<Color>(){{
    add( new Color(0.6f, 0.77f, 0.3f, 1f));
    add( new Color(0.53f, 0.93f, 0.82f, 1f));
    add( new Color(0.79f, 0.88f, 0.51f, 1f));
    add( new Color(0.91f, 0.68f, 0.2f, 1f));
    add( new Color(0.4f, 0.87f, 0.62f, 1f));
    add( new Color(0.95f, 0.8f, 0.31f, 1f));
    add( new Color(0.94f, 0.26f, 0.21f, 1f));
    add( new Color(0.4f, 0.85f, 0.72f, 1f));
    add( new Color(0.87f, 0.43f, 0.19f, 1f));
    add( new Color(0.71f, 0.81f, 0.39f, 1f));
    add( new Color(0.95f, 0.22f, 0.37f, 1f));
    add( new Color(0.96f, 0.55f, 0.21f, 1f));
  }};

  public static final Array<Color> palette07 = new Array<Color>(){{
    add( new Color(0.35f, 0.11f, 0.12f, 1f));
    add( new Color(0.91f, 0.76f, 0.51f, 1f));
    add( new Color(0.7f, 0.62f, 0.41f, 1f));
    add( new Color(0.58f, 0.35f, 0.19f, 1f));
    add( new Color(0.58f, 0.21f, 0.11f, 1f));
    add( new Color(0.66f, 0.42f, 0.3f, 1f));
    add( new Color(0.2f, 0.04f, 0.04f, 1f));
    add( new Color(0.83f, 0.65f, 0.41f, 1f));
    add( new Color(0.6f, 0.62f, 0.36f, 1f));
    add( new Color(0.77f, 0.71f, 0.37f, 1f ));
    add( new Color(0.42f, 0.24f, 0.28f, 1f));
    add( new Color(0.49f, 0.1f, 0.05f, 1f));
  }};

  public static final Array<Color> palette08 = new Array<Color>(){{
    add( new Color(0.12f, 0.75f, 0.59f, 1f));
    add( new Color(0.11f, 0.53f, 0.6f, 1f));
    add( new Color(0.11f, 0.71f, 0.72f, 1f));
    add( new Color(0.91f, 0.72f, 0.25f, 1f));
    add( new Color(0.51f, 0.18f, 0.55f, 1f));
    add( new Color(0.13f, 0.65f, 0.6f, 1f));
    add( new Color(0.84f, 0.11f, 0.35f, 1f));
    add( new Color(0.6f, 0.28f, 0.71f, 1f));
    add( new Color(0.89f, 0.6f, 0.18f, 1f));
    add( new Color(0.8f, 0.13f, 0.44f, 1f));
    add( new Color(0.78f, 0.24f, 0.37f, 1f));
    add( new Color(0.91f, 0.85f, 0.29f, 1f));
  }};

  /**
   * The last of the nine palettes. Each palette is a separate static Array and no field collects
   * them, so code choosing among palettes has to name each field.
   */
  public static final Array<Color> palette09 = new Array<Color>(){{
    add( new Color(0.29f, 0.59f, 0.51f, 1f));
    add( new Color(0.93f, 0.39f, 0.32f, 1f));
    add( new Color(0.78f, 0.75f, 0.29f, 1f));
    add( new Color(0.86f, 0.25f, 0.36f, 1f));
    add( new Color(0.64f, 0.76f, 0.29f, 1f));
    add( new Color(0.57f, 0.71f, 0.37f, 1f));
    add( new Color(0.4f, 0.32f, 0.47f, 1f));
    add( new Color(0.53f, 0.78f, 0.33f, 1f));
    add( new Color(0.53f, 0.32f, 0.57f, 1f));
    add( new Color(0.83f, 0.7f, 0.3f, 1f));
    add( new Color(0.25f, 0.57f, 0.56f, 1f));
    add( new Color(0.28f, 0.49f, 0.46f, 1f));
  }};

  /**
   * In this final run, swatch308 and swatch311 share components, as do swatch301 and swatch316,
   * while swatch317 through swatch322 are six distinct values.
   */
  public static final Color swatch301 = new Color(0.93f, 0.93f, 0.93f, 1f);
  public static final Color swatch302 = new Color(0.61f, 0.85f, 0.33f, 1f);
  public static final Color swatch303 = new Color(0.46f, 0.65f, 0.24f, 1f);
  public static final Color swatch304 = new Color(0.82f, 0.28f, 0.42f, 1f);
  public static final Color swatch305 = new Color(0.63f, 0.18f, 0.3f, 1f);
  public static final Color swatch306 = new Color(0.71f, 0.69f, 0.57f, 1f);
  public static final Color swatch307 = new Color(0.59f, 0.57f, 0.41f, 1f);
  public static final Color swatch308 = new Color(1f, 0.98f, 0.86f, 1f);
  public static final Color swatch309 = new Color(0.8f, 0.77f, 0.62f, 1f);
  public static final Color swatch310 = new Color(0.25f, 0.23f, 0.19f, 1f);
  public static final Color swatch311 = new Color(1f, 0.98f, 0.86f, 1f);
  public static final Color swatch312 = new Color(0.61f, 0.41f, 0.24f, 1f);
  public static final Color swatch313 = new Color(0.94f, 0.94f, 0.94f, 1f);
  public static final Color swatch314 = new Color(0.27f, 0.34f, 0.39f, 1f);
  public static final Color swatch315 = new Color(0.38f, 0.35f, 0.31f, 1f);
  public static final Color swatch316 = new Color(0.93f, 0.93f, 0.93f, 1f);
  public static final Color swatch317 = new Color(0.99f, 0.35f, 0.44f, 1f);
  public static final Color swatch318 = new Color(0.6f, 0.94f, 0.28f, 1f);
  public static final Color swatch319 = new Color(0.31f, 0.6f, 1f, 1f);
  public static final Color swatch320 = new Color(0.99f, 0.77f, 0.35f, 1f);
  public static final Color swatch321 = new Color(0.78f, 0.43f, 0.96f, 1f);
  public static final Color swatch322 = new Color(0f, 0.85f, 0.85f, 1f);

  /**
   * Declared from easy to expert, so ordinal() rises with difficulty: easy is 0 and expert is 4.
   * The name() strings are the inner keys of difficultyCounts and the names getDifficultyNames
   * returns, so renaming a constant changes both.
   */
  public enum Difficulty {
    easy, medium, advanced, hard, expert
  }

  /**
   * Repeats the last three names of Difficulty with the same spelling, so
   * Difficulty.valueOf(HighDifficulty.hard.name()) gives Difficulty.hard. Its ordinals start at 0,
   * though: advanced is 0 here but 2 in Difficulty, so ordinals must not be mixed between the two
   * enums.
   */
  public enum HighDifficulty {
    advanced, hard, expert
  }

  // Variant types only offer the higher difficulties
  public static Array<String> getDifficultyNames(PuzzleType puzzleType) {
    // Builds a fresh Array on every call. A type found among the values of hexaVariants gets the
    // three HighDifficulty names, and anything else, base types and null included, gets all five
    // Difficulty names. Example: pipes_hexa yields advanced, hard, expert, while pipes yields
    // easy, medium, advanced, hard, expert.
    Array<String> result = new Array<>();
    // containsValue scans the four values linearly. flow is a key, not a value, so it takes the
    // else branch; flow_bridges is a value, so it takes this one.
    if ( hexaVariants.containsValue( puzzleType )) {
      // values() returns a new copy of the constants array on each call. The loop follows
      // declaration order, so the names come out easiest first.
      for (int i = 0; i < HighDifficulty.values().length; i++) {
        result.add( HighDifficulty.values()[i].name() );
      }
    } else {
      for (int i = 0; i < Difficulty.values().length; i++) {
        result.add( Difficulty.values()[i].name() );
      }
    }
    // The returned Array belongs to the caller, and changing it does not affect the enums or
    // hexaVariants.
    return result;
  }

}
