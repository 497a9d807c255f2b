package com.symenia.games.puzzlecollection.flow_bridges.gamelogic;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.IntArray;
import com.symenia.games.puzzlecollection.flow_bridges.go.gamescreen.BridgeGO;
import com.symenia.games.puzzlecollection.flow_bridges.go.gamescreen.GameLineGO;
import com.symenia.games.puzzlecollection.flow_bridges.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.flow_bridges.go.levelfile.LineGO;
import com.symenia.games.puzzlecollection.flow_bridges.screen.GameScreen;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.poolmanager.PoolManager;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Board state for one level: geometry in screen coordinates, the lines being drawn, cut parts, the
 * undo stack and per-cell textures. Every vertex is a cell centre, and positions are compared with
 * a tolerance of about 1.0. Pool vectors obtained here go back through freePoolObjects.
 */
public class GameLogic {
    // Nivel de la partida
    public int level;
    // Categoría de la partida
    public String category;
    // Estado de la partida
    public int gameState;
    // Estados posibles de la partida
    private static final int GAME_STATE_IN_PLAY = 0;
    /**
     * Set only by validateLevelComplete. No input handler acts in this state.
     */
    private static final int GAME_STATE_LEVEL_COMPLETE = 1;
    /**
     * Set by setTutorialState. In this state, touchDown accepts only the current tutorial line's
     * init.
     */
    private static final int GAME_STATE_TUTORIAL = 2;
    // Datos parseados del archivo del nivel
    LevelFileGO levelFile;
    // Tipo de juego
    public String gameType;
    // Instancia del GameScreen
    GameScreen screen;
    // Instancia del PoolManager
    PoolManager poolManager;
    // Instancia del manejador de datos
    SaveDataManager saveDataManager;
    // Ancho de la screen
    float screenWidth;
    // Alto de la screen
    float screenHeight;
    // Celda tocada
    Vector2 touchedCell;
    // Indica si se muestra la retroalimentación del toque
    public boolean showTouchFeedback;
    // Coordenadas donde se muestra la retroalimentación del toque
    public Vector2 touchFeedbackPoint;
    // Color de la retroalimentación del toque
    public Color touchFeedbackColor;
    // Tamaño de la retroalimentación del toque
    public float touchFeedbackSize;
    // Indica si esta en tutorial
    public boolean isTutorial;
    // Linea actual en el tutorial
    int tutorialCurrLine;
    // Índice de la línea seleccionada
    int selectedLineIndex;
    // Vector para uso interno
    Vector3 cacheVec;
    // Rectángulo del tablero
    public Rectangle boardRect;
    // Ancho de la celda
    public float cellWidth;
    // Ancho de la línea del tablero
    public float boardLineWidth;
    // Radio de los objetivos 2D
    public float goalRadius;
    // Ancho de la línea
    public float lineWidth;

    // Arreglo de dots para dibujar la cuadrícula del tablero (A la izquierda)
    public Array<Vector2> leftBoardDots;
    // Arreglo de dots para dibujar la cuadrícula del tablero (A la derecha)
    public Array<Vector2> rightBoardDots;
    // Arreglo de dots para dibujar la cuadrícula del tablero (Arriba)
    public Array<Vector2> topBoardDots;
    // Arreglo de dots para dibujar la cuadrícula del tablero (Abajo)
    public Array<Vector2> bottomBoardDots;
    // Arreglo de puntos donde se dibujarán las celdas
    public Array<Vector2> cellPoints;
    // Arreglo de los puntos indicadores de los puentes
    public Array<BridgeGO> bridges;
    // Arreglo de rectángulos con las celdas del tablero
    public Array<Rectangle> cellRects;
    // Arreglo de texturas de las celdas
    public IntArray cellTextures;
    // Arreglo de boolean indicando que el clue se ha usado en esa celda
    public BooleanArray cellHints;
    // Arreglo de colores correspondientes al texturesArray
    public Array<Color> cellColors;
    // Arreglo de colores bases (Bottom Colors)
    public Array<Color> bottomCellColors;
    // Arreglo con las líneas del juego
    public Array<GameLineGO> gameLines;
    // Arreglo con las líneas cortadas
    Array<Array<Vector2>> cutLines;
    // Arreglo con las últimas jugadas
    public Array<Vector2> undoArray;
    // Indica sí ya se cambió el sonido
    boolean resetSound;
    // Indica la cantidad de vertices para el valor del sonido
    int soundVertices;
    // Arreglo de booleans que indica que clues se estan usando
    public BooleanArray usedClues;

    public GameLogic(GameScreen screen, LevelFileGO levelFile, String gameType, String category, int level, SaveDataManager saveDataManager) {
        // Asigna los datos del nivel
        this.levelFile = levelFile;
        this.category = category;
        this.level = level;
        // Define el tipo de juego
        this.gameType = gameType;
        // Asigna la pantalla
        this.screen = screen;
        this.poolManager = screen.game.poolManager;
        // Asigna el administrador de datos
        this.saveDataManager = saveDataManager;
        // Ancho de la screen
        this.screenWidth = screen.screenWidth;
        // Alto de la screen
        this.screenHeight = screen.screenHeight;
        // Celda que ha sido tocada
        this.touchedCell = poolManager.vector2Pool.obtain();
        // Punto donde se mostrará la retroalimentación de toque
        this.touchFeedbackPoint = poolManager.vector2Pool.obtain();
        // Tamaño donde se mostrará la retroalimentación de toque
        this.touchFeedbackSize = (256 * screenWidth) / 720;
        // Factor de escala
        float scaleFactor = (screen.screenWidth) / 720;
        // Vector para uso interno
        this.cacheVec = new Vector3();
        // Calcula la posición inferior del tablero
        float boardY = (screen.game.bannerHeight * scaleFactor) + screenWidth * screen.titleSizePercent;
        // Calcula el espacio disponible
        float availableH = screenHeight - screenWidth * screen.ribbonSizePercent - (screenWidth * screen.titleSizePercent) - boardY;
        float availableW = screenWidth;
        // Rectángulo que define el espacio del tablero
        this.boardRect = new Rectangle();
        // The board is a square with a side of 95% of the smaller free dimension, centred
        // horizontally and within the free height. With availableW 720 and availableH 900, the
        // side is 684 at x = 360 - 342 = 18.
        this.boardRect.setSize(Math.min(availableW, availableH) * 0.95f, Math.min(availableW, availableH) * 0.95f);
        this.boardRect.setPosition((screenWidth * 0.5f) - (this.boardRect.getWidth() * 0.5f),
                boardY + ((availableH * 0.5f) - (this.boardRect.getHeight() * 0.5f)));
        // Ancho de la celda
        this.cellWidth = boardRect.getWidth() / levelFile.getC();
        this.boardLineWidth = screenWidth * 0.005f;
        // With cellWidth 60, goals get a radius of 24 and lines a width of 15.
        this.goalRadius = cellWidth * 0.4f;
        this.lineWidth = cellWidth * 0.25f;
        this.leftBoardDots = new Array<Vector2>();
        this.rightBoardDots = new Array<Vector2>();
        this.topBoardDots = new Array<Vector2>();
        this.bottomBoardDots = new Array<Vector2>();
        this.undoArray = new Array<Vector2>();
        // The <= bound gives one more dot than cells, so both board edges get a dot. The left and
        // right dots use the same count and cellWidth because the board is square.
        for (int i = 0; i <= levelFile.getC(); i++) {
            this.bottomBoardDots.add(poolManager.vector2Pool.obtain().set(boardRect.x + i * cellWidth, boardRect.y));
            this.topBoardDots.add(poolManager.vector2Pool.obtain().set(boardRect.x + i * cellWidth, boardRect.y + boardRect.height));
            this.leftBoardDots.add(poolManager.vector2Pool.obtain().set(boardRect.x, boardRect.y + i * cellWidth));
            this.rightBoardDots.add(poolManager.vector2Pool.obtain().set(boardRect.x + boardRect.width, boardRect.y + i * cellWidth));
        }
        // Crea los puntos en donde se dibujarán las celdas
        this.cellPoints = new Array<Vector2>();
        this.bridges = new Array<BridgeGO>();
        this.cellRects = new Array<Rectangle>();
        this.cellTextures = new IntArray();
        this.cellHints = new BooleanArray();
        this.cellColors = new Array<Color>();
        this.bottomCellColors = new Array<Color>();
        // Cells are added with i (x) outer and j (y) inner. cellPoints, cellRects, cellTextures,
        // cellHints, cellColors and bottomCellColors share this index and must stay parallel.
        for (int i = 0; i < levelFile.getC(); i++) {
            for (int j = 0; j < levelFile.getR(); j++) {
                // Punto central de la celda
                this.cellPoints.add(poolManager.vector2Pool.obtain().set(boardRect.x + i * cellWidth + cellWidth * 0.5f, boardRect.y + j * cellWidth + cellWidth * 0.5f));
                // Rectángulo con las coordenadas de la celda
                this.cellRects.add(new Rectangle(boardRect.x + i * cellWidth, boardRect.y + j * cellWidth, cellWidth, cellWidth));
                // Indica que no hay textura
                this.cellTextures.add(-1);
                // Indica que no hay hint
                this.cellHints.add(false);
                // Indica que el color de la celda es nulo
                this.cellColors.add(null);
                // Indica que el color base de la celda es nulo
                this.bottomCellColors.add(null);
            }
        }
        // Crea un puente en cada celda compartida por dos líneas
        Map<String, String> usedBridgeLocations = new HashMap<String, String>();
        // Every ordered pair of distinct lines is compared, so each shared cell is seen at least
        // twice, and the map keyed on grid coordinates keeps one bridge per cell. Exact equality
        // works because these are still the level file's grid values; initStage converts them to
        // screen coordinates later.
        for (int i = 0; i < levelFile.getL().size; i++) {
            for (int j = 0; j < levelFile.getL().size; j++) {
                if (i != j) {
                    LineGO line1 = levelFile.getL().get(i);
                    LineGO line2 = levelFile.getL().get(j);
                    for (int k = 0; k < line1.getV().size; k++) {
                        for (int l = 0; l < line2.getV().size; l++) {
                            float x1 = line1.getV().get(k).x;
                            float y1 = line1.getV().get(k).y;
                            float x2 = line2.getV().get(l).x;
                            float y2 = line2.getV().get(l).y;
                            if (x1 == x2 && y1 == y2) {
                                String key = x1 + "-" + y1;
                                if (!usedBridgeLocations.containsKey(key)) {
                                    BridgeGO bridge = new BridgeGO();
                                    bridge.pos.set(boardRect.x + cellWidth * x1 + cellWidth * 0.5f, boardRect.y + cellWidth * y1 + cellWidth * 0.5f);
                                    bridges.add(bridge);
                                    usedBridgeLocations.put(key, key);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Se inicializa comenzando el juego/nivel desde cero
        initStage();
    }

    // Inicializa la partida
    public void initStage() {
        // Indica que la partida esta lista para ser jugada
        this.gameState = GAME_STATE_IN_PLAY;
        // Crea el arreglo de las líneas del juego
        this.gameLines = new Array<GameLineGO>();
        this.cutLines = new Array<Array<Vector2>>();
        // Crea un arreglo de booleanos indicando que clues ya fueron usados
        usedClues = new BooleanArray();
        // Define el tamañao de usedClue
        usedClues.setSize(levelFile.getL().size);
        // Crea las líneas del juego
        for (int i = 0; i < levelFile.getL().size; i++) {
            LineGO lineGO = levelFile.getL().get(i);
            GameLineGO gameLineGO = new GameLineGO();
            // Both colours come from GameParams tables, indexed by the same level-line value.
            gameLineGO.setColor(GameParams.flow_piece_colors.get(lineGO.getC()));
            gameLineGO.setBottomColor(GameParams.flow_piece_base_colors.get(lineGO.getC()));
            // Inicio
            gameLineGO.setInit(poolManager.vector2Pool.obtain().set(boardRect.x + (lineGO.getV().get(0).x * cellWidth) + cellWidth * 0.5f, boardRect.y + (lineGO.getV().get(0).y * cellWidth) + cellWidth * 0.5f));
            // Final
            gameLineGO.setDest(poolManager.vector2Pool.obtain().set(boardRect.x + (lineGO.getV().get(lineGO.getV().size - 1).x * cellWidth) + cellWidth * 0.5f, boardRect.y + (lineGO.getV().get(lineGO.getV().size - 1).y * cellWidth) + cellWidth * 0.5f));
            gameLineGO.setVertices(new Array<Vector2>());
            gameLineGO.setHintVertices(new Array<Vector2>());
            // Agrega todos los vértices de las pistas
            for (int j = 0; j < lineGO.getV().size; j++) {
                Vector2 vertice = lineGO.getV().get(j);
                // This set() writes into the level file's own vector, so from here on the getV()
                // vectors and the hint vertices are the same objects and hold screen coordinates
                // instead of the file's grid values. The init and dest above read the grid values
                // before this loop converts them, and the constructor's bridge scan runs before
                // initStage; both depend on that order. With boardRect.x 18 and cellWidth 60, grid
                // x 2 becomes 18 + 120 + 30 = 168.
                vertice = vertice.set(boardRect.x + vertice.x * cellWidth + cellWidth * 0.5f, boardRect.y + vertice.y * cellWidth + cellWidth * 0.5f);
                gameLineGO.getHintVertices().add(vertice);
            }
            // Agrega la linea a la lista principal
            this.gameLines.add(gameLineGO);
            // Each game line gets an empty cut list at the same index; cutLine and restoreCutLines
            // rely on this pairing.
            this.cutLines.add(new Array<Vector2>());
        }
        // Bridges start each stage with no line assigned.
        for (int i = 0; i < bridges.size; i++) {
            bridges.get(i).horizontalLine = -1;
            bridges.get(i).verticalLine = -1;
        }
        // Actualiza las texturas basado en el tablero de juego
        updateCellTextures();
    }

    // Reinicia la partida eliminando todas las líneas que han sido trazadas
    public void reset() {
        // Lines fixed by a clue keep their vertices; every other line is emptied and the undo
        // stack is discarded.
        this.gameState = GAME_STATE_IN_PLAY;
        for (int i = 0; i < gameLines.size; i++) {
            if (!usedClues.get(i)) {
                GameLineGO gameLine = gameLines.get(i);
                for (int j = gameLine.getVertices().size - 1; j >= 0; j--) {
                    poolManager.vector2Pool.free(gameLine.getVertices().get(j));
                    gameLine.getVertices().removeIndex(j);
                }
            }
        }
        for (int i = undoArray.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(undoArray.get(i));
            undoArray.removeIndex(i);
        }
        // Actualiza las texturas basado en el tablero de juego
        updateCellTextures();
    }

    // Indica que celda fue tocada, si no se tocó ninguna queda en (0, 0)
    private void setTouchedCell(float x, float y) {
        // (0, 0) stays when no cell centre is within half a cell on both axes. A touch exactly on
        // a shared edge goes to the first matching cell in cellPoints order.
        touchedCell.set(0f, 0f);
        for (int i = 0; i < cellPoints.size; i++) {
            if (Math.abs(x - cellPoints.get(i).x) <= cellWidth * 0.5f && Math.abs(y - cellPoints.get(i).y) <= cellWidth * 0.5f) {
                touchedCell.set(cellPoints.get(i).x, cellPoints.get(i).y);
                break;
            }
        }
    }

    // Toco el tablero de juego
    public void touchDown(float x, float y) {
        // Limpia el selectedLineIndex
        selectedLineIndex = -1;
        resetSound = true;
        if (gameState == GAME_STATE_IN_PLAY && !screen.menuVisible) {
            boolean playSound = false;
            setTouchedCell(x, y);
            // For each line with no clue used, a touch on one of its vertices removes the vertices
            // after it, and a touch on its init or dest empties the whole line. recordUndo runs
            // before each edit, so the snapshot holds the state from before the touch.
            for (int i = 0; i < gameLines.size; i++) {
                // Si no ha sido asignado se trabaja el toque
                if (!usedClues.get(i)) {
                    GameLineGO gameLine = gameLines.get(i);
                    // Revisa si ya hay un punto que coincide con la posición
                    for (int j = 0; j < gameLine.getVertices().size; j++) {
                        Vector2 vertice = gameLine.getVertices().get(j);
                        if (Math.abs(vertice.x - touchedCell.x) <= 1.0f && Math.abs(vertice.y - touchedCell.y) <= 1.0f) {
                            selectedLineIndex = i;
                            recordUndo();
                            if (gameLine.getVertices().size - 1 > j) {
                                playSound = true;
                            }
                            // Elimina los vértices que siguen al punto tocado
                            for (int k = gameLine.getVertices().size - 1; k > j; k--) {
                                poolManager.vector2Pool.free(gameLine.getVertices().get(k));
                                gameLine.getVertices().removeIndex(k);
                            }
                            showTouchFeedback = true;
                            touchFeedbackColor = gameLine.getColor();
                            touchFeedbackPoint.set(touchedCell.x, touchedCell.y);
                            break;
                        }
                    }
                    // Revisa si el inicio o la posición ya esta dentro de este vertice
                    if (Math.abs(gameLine.getInit().x - touchedCell.x) <= 1.0f && Math.abs(gameLine.getInit().y - touchedCell.y) <= 1.0f) {
                        if (selectedLineIndex != i) {
                            recordUndo();
                        }
                        selectedLineIndex = i;
                        // Elimina todos lo vertices
                        for (int j = gameLines.get(selectedLineIndex).getVertices().size - 1; j >= 0; j--) {
                            poolManager.vector2Pool.free(gameLines.get(selectedLineIndex).getVertices().get(j));
                            gameLines.get(selectedLineIndex).getVertices().removeIndex(j);
                            // This is checked after each removal, so the sound plays only when the
                            // line had at least three vertices; a line of two vertices empties
                            // silently.
                            if (gameLines.get(selectedLineIndex).getVertices().size > 1) {
                                playSound = true;
                            }
                        }
                        showTouchFeedback = true;
                        touchFeedbackColor = gameLines.get(selectedLineIndex).getColor();
                        touchFeedbackPoint.set(gameLine.getInit().x, gameLine.getInit().y);
                        break;
                    }
                    // Revisa si el final o la posición ya esta dentro de este vertice
                    if (Math.abs(gameLine.getDest().x - touchedCell.x) <= 1.0f && Math.abs(gameLine.getDest().y - touchedCell.y) <= 1.0f) {
                        if (selectedLineIndex != i) {
                            recordUndo();
                        }
                        selectedLineIndex = i;
                        // Elimina todos lo vertices
                        for (int j = gameLines.get(selectedLineIndex).getVertices().size - 1; j >= 0; j--) {
                            poolManager.vector2Pool.free(gameLines.get(selectedLineIndex).getVertices().get(j));
                            gameLines.get(selectedLineIndex).getVertices().removeIndex(j);
                            if (gameLines.get(selectedLineIndex).getVertices().size > 1) {
                                playSound = true;
                            }
                        }
                        showTouchFeedback = true;
                        touchFeedbackColor = gameLines.get(selectedLineIndex).getColor();
                        touchFeedbackPoint.set(gameLine.getDest().x, gameLine.getDest().y);
                        break;
                    }
                    // Actualiza las texturas basado en el tablero de juego
                    updateCellTextures();
                }
            }
            if (playSound) {
                this.screen.game.soundManager.playSound(screen.game.assetManager.flowUndrawSound);
                this.screen.hideMessage();
            }
            // Revisa si el punto donde se toco se debe de agregar como un nuevo vértice
            validateAddNewVertice();
        } else if (gameState == GAME_STATE_TUTORIAL && !screen.menuVisible) {
            setTouchedCell(x, y);
            // In the tutorial, only a touch on the current tutorial line's init starts play. It
            // selects that line and switches to the play state so drags can draw it; the first
            // vertex is added on the first drag.
            if (touchedCell.dst(gameLines.get(tutorialCurrLine).getInit()) < 1.0f) {
                showTouchFeedback = true;
                touchFeedbackColor = gameLines.get(tutorialCurrLine).getColor();
                touchFeedbackPoint.set(touchedCell.x, touchedCell.y);
                this.gameState = GAME_STATE_IN_PLAY;
                this.selectedLineIndex = tutorialCurrLine;
                if (screen.handImage.getParent() != null) {
                    screen.handImage.getParent().removeActor(screen.handImage);
                }
            }
        }
    }

    // Guarda el estado anterior antes de editar la pseudo-jugada
    private void recordUndo() {
        undoArray.add(poolManager.vector2Pool.obtain().set(-1.0f, -1.0f));
        for (int i = 0; i < gameLines.size; i++) {
            undoArray.add(poolManager.vector2Pool.obtain().set(i, -1.0f));
            for (int j = 0; j < gameLines.get(i).getVertices().size; j++) {
                Vector2 vertice = poolManager.vector2Pool.obtain().set(gameLines.get(i).getVertices().get(j).x, gameLines.get(i).getVertices().get(j).y);
                undoArray.add(vertice);
            }
        }
    }

    // Dejo de deslizar el dedo sobre el tablero de juego
    public void touchUp(float x, float y) {
        // Salio el dedo de la pantalla
        this.selectedLineIndex = -1;
        // Selection and feedback end with the touch, and cuts become permanent here. The tutorial
        // line is checked only on release.
        this.showTouchFeedback = false;
        // Borra las líneas cortadas
        deleteCutLines();
        if (isTutorial && gameState == GAME_STATE_IN_PLAY) {
            validateTutorialMove();
        }
    }

    // Deshace el último movimiento hecho
    public void undoLastMove() {
        if (gameState == GAME_STATE_IN_PLAY && undoArray.size > 0) {
            // Every line is emptied, clue lines included. useClue clears the undo stack, so any
            // snapshot still present was taken after the last clue and already holds the clue
            // lines' vertices.
            for (int i = 0; i < gameLines.size; i++) {
                GameLineGO line = gameLines.get(i);
                // Elimina todos lo vertices
                for (int j = line.getVertices().size - 1; j >= 0; j--) {
                    poolManager.vector2Pool.free(line.getVertices().get(j));
                    line.getVertices().removeIndex(j);
                }
            }
            // Busca donde empieza
            int startIndex = undoArray.size - 1;
            // Every snapshot starts with a marker and the stack is not empty here, so this walk
            // always stops at the newest snapshot's marker.
            while (Math.abs(-1.0f - undoArray.get(startIndex).x) >= 0.5) {
                startIndex--;
            }
            // Agrega los vertices correspondientes
            int destroyIndex = startIndex;
            int currLineIndex = -1;
            while (startIndex < undoArray.size - 1) {
                startIndex++;
                // A header entry switches the target line; its index was stored as a float in x,
                // so it is rounded back. Every other entry is a vertex of the current line.
                if (Math.abs(-1.0f - undoArray.get(startIndex).y)<0.5) {
                    currLineIndex = Math.round(undoArray.get(startIndex).x);
                } else {
                    Vector2 vec = poolManager.vector2Pool.obtain().set(undoArray.get(startIndex).x, undoArray.get(startIndex).y);
                    gameLines.get(currLineIndex).getVertices().add(vec);
                }
            }
            // Destruye el último movimiento
            for (int i = undoArray.size - 1; i >= destroyIndex; i--) {
                poolManager.vector2Pool.free(undoArray.get(i));
                undoArray.removeIndex(i);
            }
            // Actualiza las texturas basado en el tablero de juego
            updateCellTextures();
        }
    }

    // Deslizo el dedo sobre el tablero de juego
    public void touchDragged(float x, float y) {
        if (gameState == GAME_STATE_IN_PLAY && !screen.menuVisible) {
            setTouchedCell(x, y);
            // Revisa si el punto donde se toco se debe de agregar como un nuevo vértice
            validateAddNewVertice();
            // Revisa si se completó el nivel
            validateLevelComplete();
            // Si es una línea existente
            if (selectedLineIndex >= 0 && showTouchFeedback) {
                GameLineGO lines = gameLines.get(selectedLineIndex);
                int selectedIndex = lines.getVertices().size - 2;
                if (selectedIndex >= 0) {
                    Vector2 vec1 = lines.getVertices().get(selectedIndex);
                    Vector2 vec2 = lines.getVertices().get(selectedIndex + 1);
                    if (Math.abs(vec1.x - vec2.x) < 1.0f) {
                        touchFeedbackPoint.set(vec1.x, y);
                    } else {
                        touchFeedbackPoint.set(x, vec1.y);
                    }
                }
                if (touchFeedbackPoint.x < boardRect.x) {
                    touchFeedbackPoint.x = boardRect.x;
                }
                if (touchFeedbackPoint.x > boardRect.x + boardRect.width) {
                    touchFeedbackPoint.x = boardRect.x + boardRect.width;
                }
                if (touchFeedbackPoint.y < boardRect.y) {
                    touchFeedbackPoint.y = boardRect.y;
                }
                if (touchFeedbackPoint.y > boardRect.y + boardRect.height) {
                    touchFeedbackPoint.y = boardRect.y + boardRect.height;
                }
            }
        }
    }

    // Revisa si el punto donde se toco se debe de agregar como un nuevo vértice
    private void validateAddNewVertice() {
        // Si ya ha sido creada la línea
        if (selectedLineIndex >= 0) {
            GameLineGO gameLine = gameLines.get(selectedLineIndex);
            // Valida si la celda ya existe para eliminar los siguientes vertices de la línea
            boolean alreadyAddedVertice = false;
            int verticeIndex = 0;
            for (int i = 0; i < gameLine.getVertices().size; i++) {
                Vector2 vertice = gameLine.getVertices().get(i);
                if (Math.abs(vertice.x - touchedCell.x) <= 1.0f && Math.abs(vertice.y - touchedCell.y) <= 1.0f) {
                    alreadyAddedVertice = true;
                    verticeIndex = i;
                    break;
                }
            }
            // Verifica si existe y realiza un borrado de todos los vertices
            if (alreadyAddedVertice && verticeIndex < gameLine.getVertices().size - 1) {
                for (int i = gameLine.getVertices().size - 1; i > verticeIndex; i--) {
                    poolManager.vector2Pool.free(gameLine.getVertices().get(i));
                    gameLine.getVertices().removeIndex(i);
                }
                restoreCutLines();
                // Actualiza las texturas basado en el tablero de juego
                updateCellTextures();
                // Draw sound counter: a fresh touch starts it at a random value from 1 to 9, and
                // each further step adds one.
                if (resetSound) {
                    resetSound = false;
                    soundVertices = MathUtils.random(1, 9);
                } else {
                    soundVertices++;
                }
                playDrawSound(soundVertices);
                return;
            }
            // Si la celda ya es el último vértice no hay nada que agregar
            if (alreadyAddedVertice) {
                return;
            }

            // Revisa si la celda pertenece a otra línea sin cortarla o definiendo un puente
            // Revisa si otra celda ya cubre esta celda
            boolean belongsToAnotherLine = false;
            // Verifica si el vertice anterior es un final o un inicio
            boolean previousVerticeIsEnd = false;
            // Indica si es un puente el previousCell
            boolean previousCellIsBridge = false;
            // Indica sí la ceda tocada es un puente
            boolean currCellIsBridge = false;
            // Verifica si el vértice anterior es un puente
            if (gameLine.getVertices().size >= 1) {
                Vector2 previousVertice = gameLine.getVertices().get(gameLine.getVertices().size - 1);
                for (int i = 0; i < bridges.size; i++) {
                    if (Math.abs(previousVertice.x - bridges.get(i).pos.x) <= 1.0f && Math.abs(previousVertice.y - bridges.get(i).pos.y) <= 1.0f) {
                        previousCellIsBridge = true;
                    }
                }
            }
            // Verifica si la celda esta en un puente
            for (int i = 0; i < bridges.size; i++) {
                if (Math.abs(touchedCell.x - bridges.get(i).pos.x) <= 1.0f && Math.abs(touchedCell.y - bridges.get(i).pos.y) <= 1.0f) {
                    currCellIsBridge = true;
                }
            }
            // Verifica si se lleva la misma dirección y si es puente
            if(previousCellIsBridge){
                Vector2 vertice1 = gameLine.getVertices().get(gameLine.getVertices().size - 2);
                Vector2 vertice2 = gameLine.getVertices().get(gameLine.getVertices().size - 1);
                float dirX1 = vertice2.x - vertice1.x;
                float dirY1 = vertice2.y - vertice1.y;
                float dirX2 = touchedCell.x - vertice2.x;
                float dirY2 = touchedCell.y - vertice2.y;
                if(!(Math.abs(dirX2-dirX1)<1.0f && Math.abs(dirY2-dirY1)<1.0f)){
                    return;
                }
            }
            for (int i = 0; i < gameLines.size; i++) {
                if (i != selectedLineIndex) {
                    GameLineGO line = gameLines.get(i);
                    // Verifica si la celda se coloca en un vertice de otra línea
                    for (int j = 0; j < line.getVertices().size; j++) {
                        Vector2 vertice = line.getVertices().get(j);
                        // Only middle vertices of another line match here. A vertex on that line's
                        // init or dest is handled by the endpoint checks below, which block the
                        // move.
                        if (Math.abs(vertice.x - touchedCell.x) <= 1.0f && Math.abs(vertice.y - touchedCell.y) <= 1.0f && (Math.abs(vertice.x - line.getInit().x) > 1.0f || Math.abs(vertice.y - line.getInit().y) > 1.0f) &&
                                (Math.abs(vertice.x - line.getDest().x) > 1.0f || Math.abs(vertice.y - line.getDest().y) > 1.0f)) {
                            // Verifica que no se encuentre ya usada en funcionamiento normal
                            if (!usedClues.get(i) && !isTutorial) {
                                // Verifica si la celda tocada es horizontal u vertical
                                Vector2 prevPos = gameLine.getVertices().get(gameLine.getVertices().size - 1);
                                boolean touchedLineIsHorizontal = true;
                                if (Math.abs(prevPos.x - touchedCell.x) >= 1.0f) {
                                    touchedLineIsHorizontal = false;
                                }
                                // Verifica si la celda cortada es horizontal u vertical
                                if (j > 0) {
                                    Vector2 currPos = line.getVertices().get(j);
                                    Vector2 prevPos1 = line.getVertices().get(j - 1);
                                    boolean otherLineIsHorizontal = true;
                                    if (Math.abs(prevPos1.x - currPos.x) >= 1.0f) {
                                        otherLineIsHorizontal = false;
                                    }
                                    // Sí ambas direcciones de las líneas son iguales y en la celda hay un puente
                                    if (currCellIsBridge && ( (touchedLineIsHorizontal && otherLineIsHorizontal) || (!touchedLineIsHorizontal && !otherLineIsHorizontal) )) {
                                        cutLine(i);
                                    } else if (!currCellIsBridge) {
                                        cutLine(i);
                                    }
                                }
                            } else {
                                if (!currCellIsBridge) {
                                    belongsToAnotherLine = true;
                                }
                            }
                        }
                    }
                    // Verifica sí es un inicio o final
                    if (Math.abs(line.getInit().x - touchedCell.x) <= 1.0f && Math.abs(line.getInit().y - touchedCell.y) <= 1.0f) {
                        belongsToAnotherLine = true;
                    }
                    if (Math.abs(line.getDest().x - touchedCell.x) <= 1.0f && Math.abs(line.getDest().y - touchedCell.y) <= 1.0f) {
                        belongsToAnotherLine = true;
                    }
                }
            }
            GameLineGO selectedLine = gameLines.get(selectedLineIndex);
            // Verifica si el previo vertice es un final o un inicio, de esta línea
            if (selectedLine.getVertices().size > 1) {
                Vector2 lastVertice = selectedLine.getVertices().get(selectedLine.getVertices().size - 1);
                if (Math.abs(lastVertice.x - selectedLine.getInit().x) <= 1.0f && Math.abs(lastVertice.y - selectedLine.getInit().y) <= 1.0f) {
                    previousVerticeIsEnd = true;
                } else if (Math.abs(lastVertice.x - selectedLine.getDest().x) <= 1.0f && Math.abs(lastVertice.y - selectedLine.getDest().y) <= 1.0f) {
                    previousVerticeIsEnd = true;
                }
            }
            if (!belongsToAnotherLine && !previousVerticeIsEnd) {
                // Revisa si es valido el agregar el nuevo vertice
                if (gameLine.getVertices().size == 0) {
                    gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(touchedCell.x, touchedCell.y));
                } else {
                    float dstX = Math.abs(touchedCell.x - gameLine.getVertices().get(gameLine.getVertices().size - 1).x);
                    float dstY = Math.abs(touchedCell.y - gameLine.getVertices().get(gameLine.getVertices().size - 1).y);
                    // Accepts one orthogonal step: one axis within 1.0 and the other within 1.1
                    // cells. With cellWidth 60, dx 0 and dy 60 pass against a limit of 66, while
                    // dy 120 is rejected, so a fast drag that skips a cell adds nothing.
                    if ((dstX <= 1.0f && (dstY <= cellWidth * 1.1f)) || (dstX <= cellWidth * 1.1f && dstY <= 1.0f)) {
                        // Si no está vacía la celda
                        if (!isEmpty(touchedCell) && !isBridge(touchedCell)) {
                            // Verifica si la celda es un puente
                            if (!isBridge(touchedCell)) {
                                this.screen.game.soundManager.playSound(screen.game.assetManager.flowCloseLoopSound);
                            } else {
                                if (resetSound) {
                                    resetSound = false;
                                    soundVertices = MathUtils.random(1, 9);
                                } else {
                                    soundVertices++;
                                }
                            }
                        } else {
                            if (resetSound) {
                                resetSound = false;
                                soundVertices = MathUtils.random(1, 9);
                            } else {
                                soundVertices++;
                            }
                            playDrawSound(soundVertices);
                        }
                        gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(touchedCell.x, touchedCell.y));
                    } else if (dstX <= cellWidth * 1.1f && dstY <= cellWidth * 1.1f) {
                        Vector2 path1 = poolManager.vector2Pool.obtain().set(gameLine.getVertices().get(gameLine.getVertices().size - 1).x, touchedCell.y);
                        Vector2 path2 = poolManager.vector2Pool.obtain().set(touchedCell.x, gameLine.getVertices().get(gameLine.getVertices().size - 1).y);
                        boolean path1Valid = isEmpty(path1);
                        boolean path2Valid = isEmpty(path2);
                        // Verifica que se pueda pintar el primer camino
                        if(path1Valid){
                            // Se pinta el primer pedazo que pueda
                            gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(path1.x, path1.y));
                            // Se pinta el segundo pedazo
                            gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(touchedCell.x, touchedCell.y));
                        } else if(path2Valid){
                            // Se pinta el primer pedazo que pueda
                            gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(path2.x, path2.y));
                            // Se pinta el segundo pedazo
                            gameLine.getVertices().add(poolManager.vector2Pool.obtain().set(touchedCell.x, touchedCell.y));
                        }
                        poolManager.vector2Pool.free(path1);
                        poolManager.vector2Pool.free(path2);
                    }
                }
            }
            // Verifica si se pueden restaurar las lineas cortadas
            restoreCutLines();
            // Actualiza las texturas basado en el tablero de juego
            updateCellTextures();
        }
    }

    // Reproduce el sonido de draw correspondiente
    private void playDrawSound(int vertices){
        // Counts 1 to 18 each pick their own sound. Above 18, even counts play the 19 sound and
        // odd ones the 20 sound, so a long drag alternates between the two. Counts below 1 also
        // fall into the parity branch.
        Sound playSound;
        if (vertices == 1) {
            playSound = screen.game.assetManager.flowDraw1Sound;
        } else if (vertices == 2) {
            playSound = screen.game.assetManager.flowDraw2Sound;
        } else if (vertices == 3) {
            playSound = screen.game.assetManager.flowDraw3Sound;
        } else if (vertices == 4) {
            playSound = screen.game.assetManager.flowDraw4Sound;
        } else if (vertices == 5) {
            playSound = screen.game.assetManager.flowDraw5Sound;
        } else if (vertices == 6) {
            playSound = screen.game.assetManager.flowDraw6Sound;
        } else if (vertices == 7) {
            playSound = screen.game.assetManager.flowDraw7Sound;
        } else if (vertices == 8) {
            playSound = screen.game.assetManager.flowDraw8Sound;
        } else if (vertices == 9) {
            playSound = screen.game.assetManager.flowDraw9Sound;
        } else if (vertices == 10) {
            playSound = screen.game.assetManager.flowDraw10Sound;
        } else if (vertices == 11) {
            playSound = screen.game.assetManager.flowDraw11Sound;
        } else if (vertices == 12) {
            playSound = screen.game.assetManager.flowDraw12Sound;
        } else if (vertices == 13) {
            playSound = screen.game.assetManager.flowDraw13Sound;
        } else if (vertices == 14) {
            playSound = screen.game.assetManager.flowDraw14Sound;
        } else if (vertices == 15) {
            playSound = screen.game.assetManager.flowDraw15Sound;
        } else if (vertices == 16) {
            playSound = screen.game.assetManager.flowDraw16Sound;
        } else if (vertices == 17) {
            playSound = screen.game.assetManager.flowDraw17Sound;
        } else if (vertices == 18) {
            playSound = screen.game.assetManager.flowDraw18Sound;
        } else if (vertices % 2 == 0) {
            playSound = screen.game.assetManager.flowDraw19Sound;
        } else {
            playSound = screen.game.assetManager.flowDraw20Sound;
        }
        this.screen.game.soundManager.playSound(playSound);
    }

    // Verifica si la celda esta disponible, dado que en esta celda no hay ninguna línea o terminación de alguna línea
    private boolean isEmpty(Vector2 pos) {
        // A cell is empty only if it is no line's init or dest and holds no vertex of any line,
        // including the selected line and clue lines. A 1.0 tolerance is enough because every
        // position is a cell centre computed the same way.
        boolean result = false;
        for (int i = 0; i < gameLines.size; i++) {
            GameLineGO gameLine = gameLines.get(i);
            // Si es inicio u o final entonces si no esta vacía
            if ((Math.abs(pos.x - gameLine.getInit().x) < 1.0f && Math.abs(pos.y - gameLine.getInit().y) < 1.0f) || (Math.abs(pos.x - gameLine.getDest().x) < 1.0f && Math.abs(pos.y - gameLine.getDest().y) < 1.0f)) {
                return result;
            }
            for (int j = 0; j < gameLine.getVertices().size; j++) {
                Vector2 pos2 = gameLine.getVertices().get(j);
                if (Math.abs(pos.x - pos2.x) < 1.0f && Math.abs(pos.y - pos2.y) < 1.0f) {
                    return result;
                }
            }
        }
        result = true;
        return result;
    }

    // Verifica si la celda pertenece a algún puente
    private boolean isBridge(Vector2 cell){
        for (BridgeGO bridge : bridges) {
            if(cell.dst(bridge.pos)<1.0f){
                return true;
            }
        }
        return false;
    }

    // Corta la línea en la celda indicada y coloca todas las celdas cortadas en un nuevo arreglo
    private void cutLine(int selectedLine) {
        // The vertices from the touched one to the tail move to the front of this line's cut list,
        // in their original order. Any earlier cut already removed the tail, so prepending keeps
        // the list in line order: cutting A B C D E at D stores [D E], and a later cut at B makes
        // it [B C D E]. The list holds pool copies and the line's own vectors are freed. If the
        // touched cell is not on the line, nothing changes.
        Array<Vector2> cuttedLines = cutLines.get(selectedLine);
        GameLineGO line = gameLines.get(selectedLine);
        for (int i = line.getVertices().size - 1; i >= 0; i--) {
            if (Math.abs(line.getVertices().get(i).x - touchedCell.x) < 1.0f && Math.abs(line.getVertices().get(i).y - touchedCell.y) < 1.0f) {
                for (int j = line.getVertices().size - 1; j >= i; j--) {
                    cuttedLines.insert(0, poolManager.vector2Pool.obtain().set(line.getVertices().get(j).x, line.getVertices().get(j).y));
                    poolManager.vector2Pool.free(line.getVertices().get(j));
                    line.getVertices().removeIndex(j);
                }
                break;
            }
        }
    }

    // Restaura las lineas que han sido cortadas si estas posiciones estan libres
    private void restoreCutLines() {
        // A cut part is restored only when none of the selected line's vertices sits on any of its
        // cells, and then it is restored all at once. It is appended after the line's remaining
        // head, which puts the line back in its original order. Only the selected line is checked
        // for overlap.
        if (selectedLineIndex >= 0) {
            GameLineGO selectedLine = gameLines.get(selectedLineIndex);
            for (int i = 0; i < cutLines.size; i++) {
                if (i != selectedLineIndex) {
                    if (cutLines.get(i).size > 0) {
                        // Si las posiciones están libres
                        boolean restoreValid = true;
                        for (int j = 0; j < selectedLine.getVertices().size; j++) {
                            for (int k = 0; k < cutLines.get(i).size; k++) {
                                Vector2 vec1 = selectedLine.getVertices().get(j);
                                Vector2 vec2 = cutLines.get(i).get(k);
                                if (Math.abs(vec1.x - vec2.x) < 1.0f && Math.abs(vec1.y - vec2.y) < 1.0f) {
                                    restoreValid = false;
                                    break;
                                }
                            }
                        }
                        // Restura todas las celdas del cut
                        if (restoreValid) {
                            Array<Vector2> cuttedLine = cutLines.get(i);
                            for (int j = 0; j < cuttedLine.size; j++) {
                                gameLines.get(i).getVertices().add(poolManager.vector2Pool.obtain().set(cuttedLine.get(j).x, cuttedLine.get(j).y));
                            }
                            for (int j = cuttedLine.size - 1; j >= 0; j--) {
                                poolManager.vector2Pool.free(cuttedLine.get(j));
                                cuttedLine.removeIndex(j);
                            }
                        }
                    }
                }
            }
        }
    }

    // Elimina definitivamente las celdas de las líneas que han sido cortadas
    private void deleteCutLines() {
        // This runs on touch up, so a cut becomes final only when the finger lifts. Until then,
        // restoreCutLines can put a cut part back as the drag retreats.
        for (int i = 0; i < cutLines.size; i++) {
            Array<Vector2> cuttedLine = cutLines.get(i);
            for (int j = cuttedLine.size - 1; j >= 0; j--) {
                poolManager.vector2Pool.free(cuttedLine.get(j));
                cuttedLine.removeIndex(j);
            }
        }
    }

    // Revisa si se completó el nivel
    private void validateLevelComplete() {
        // The level is complete when every line has at least two vertices, runs from its init to
        // its dest in either direction, and the lines cover every cell of the board.
        boolean levelComplete = true;
        boolean showMessage1 = false;
        for (int i = 0; i < gameLines.size; i++) {
            GameLineGO gameLine = gameLines.get(i);
            if (gameLine.getVertices().size < 2) {
                levelComplete = false;
                break;
            } else {
                Vector2 o = gameLine.getInit();
                Vector2 d = gameLine.getDest();
                Vector2 v1 = gameLine.getVertices().get(0);
                Vector2 v2 = gameLine.getVertices().get(gameLine.getVertices().size - 1);
                if ((Math.abs(o.x - v1.x) <= 1.0f && Math.abs(o.y - v1.y) <= 1.0f && Math.abs(d.x - v2.x) <= 1.0f && Math.abs(d.y - v2.y) <= 1.0f)
                        || (Math.abs(o.x - v2.x) <= 1.0f && Math.abs(o.y - v2.y) <= 1.0f && Math.abs(d.x - v1.x) <= 1.0f && Math.abs(d.y - v1.y) <= 1.0f)) {
                } else {
                    levelComplete = false;
                    break;
                }
            }
        }
        // Valida que las celdas usadas sean iguales al tamaño del tablero
        int totalCells = cellPoints.size;
        int usedCells = 0;
        for (int i = 0; i < cellPoints.size; i++) {
            if (!isEmpty(cellPoints.get(i))) {
                usedCells++;
            }
        }
        // The message is shown only when all lines connect but too few cells are used. Every other
        // failing check hides it, and this runs on each drag, so the message follows the board
        // state.
        if (usedCells < totalCells) {
            // Muestra el mensaje para cumplir el objetivo
            if (levelComplete) {
                showMessage1 = true;
            }
            levelComplete = false;
        }
        if (levelComplete) {
            // Completó el nivel
            this.gameState = GAME_STATE_LEVEL_COMPLETE;
            this.screen.levelComplete();
        } else if (showMessage1) {
            this.screen.showMessage(screen.game.textManager.getText("message.flow.1"));
        } else {
            this.screen.hideMessage();
        }
    }

    // Ocupa una pista para resolver una de las lineas
    public void useClue() {
        if (gameState == GAME_STATE_IN_PLAY) {
            int selectedIndex = -1;
            boolean usedClue = true;
            // Precondition: at least one line has no clue used, otherwise this loop never ends. A
            // line is drawn uniformly from all lines and the draw is retried until an unused one
            // comes up.
            while (usedClue) {
                selectedIndex = MathUtils.random(usedClues.size - 1);
                if (!usedClues.get(selectedIndex)) {
                    usedClue = false;
                }
            }
            // Indica que se uso el clue, de modo que el jugador ya no puede modificar esta línea
            usedClues.set(selectedIndex, true);
            // Se elimina todo lo demás en caso de existir basura para usar el line hint
            GameLineGO line = gameLines.get(selectedIndex);
            for (int i = line.getVertices().size - 1; i >= 0; i--) {
                poolManager.vector2Pool.free(line.getVertices().get(i));
                line.getVertices().removeIndex(i);
            }
            // Agrega todos los vertices de una vez
            for (int i = 0; i < line.getHintVertices().size; i++) {
                line.getVertices().add(poolManager.vector2Pool.obtain().set(line.getHintVertices().get(i).x, line.getHintVertices().get(i).y));
            }
            // Valida si cortó otra línea
            for (int i = 0; i < line.getVertices().size; i++) {
                float x1 = line.getVertices().get(i).x;
                float y1 = line.getVertices().get(i).y;
                for (int j = 0; j < gameLines.size; j++) {
                    GameLineGO line2 = gameLines.get(j);
                    if (line != line2) {
                        for (int k = 0; k < line2.getVertices().size; k++) {
                            float x2 = line2.getVertices().get(k).x;
                            float y2 = line2.getVertices().get(k).y;
                            if (Math.abs(x2 - x1) <= 1.0f && Math.abs(y2 - y1) <= 1.0f) {
                                boolean onBridge = false;
                                for (BridgeGO currBridge : bridges) {
                                    float brX = currBridge.pos.x;
                                    float brY = currBridge.pos.y;
                                    if (Math.abs(brX - x1) < 1.0f && Math.abs(brY - y1) < 1.0f) {
                                        onBridge = true;
                                        break;
                                    }
                                }
                                if (onBridge) {
                                    // Valida que sea horizontal o vertical
                                    int dir1X = Math.round(line.getVertices().get(i).x - line.getVertices().get(i - 1).x);
                                    int dir1Y = Math.round(line.getVertices().get(i).y - line.getVertices().get(i - 1).y);
                                    int dir2X = Math.round(line2.getVertices().get(k).x - line2.getVertices().get(k - 1).x);
                                    int dir2Y = Math.round(line2.getVertices().get(k).y - line2.getVertices().get(k - 1).y);
                                    if ((dir1X != 0 && dir2X != 0) || (dir1Y != 0 && dir2Y != 0)) {
                                        // Se sobrepone y además no coinciden
                                        for (int l = line2.getVertices().size - 1; l >= 0; l--) {
                                            poolManager.vector2Pool.free(line2.getVertices().get(l));
                                            line2.getVertices().removeIndex(l);
                                        }
                                    }
                                } else {
                                    // Se sobrepone
                                    for (int l = line2.getVertices().size - 1; l >= 0; l--) {
                                        poolManager.vector2Pool.free(line2.getVertices().get(l));
                                        line2.getVertices().removeIndex(l);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Se borra el undo del jugador
            for (int i = undoArray.size - 1; i >= 0; i--) {
                poolManager.vector2Pool.free(undoArray.get(i));
                undoArray.removeIndex(i);
            }
            // Actualiza las texturas basado en el tablero de juego
            updateCellTextures();
            // Valida si el nivel ha sido completado
            validateLevelComplete();
        }
    }

    // Actualiza las texturas basado en el tablero de juego
    private void updateCellTextures() {
        // Indica que no hay textura
        for (int i = 0; i < cellTextures.size; i++) {
            cellTextures.set(i, -1);
        }
        // Indica que el color de la celda es nulo
        for (int i = 0; i < cellColors.size; i++) {
            cellColors.set(i, null);
            bottomCellColors.set(i, null);
        }
        // Indica que no hay hint
        for (int i = 0; i < cellHints.size; i++) {
            cellHints.set(i, false);
        }
        for (BridgeGO bridge : bridges) {
            bridge.topColor = Color.WHITE;
            bridge.bottomColor = Color.WHITE;
            bridge.empty = true;
        }
        // Each cell is rebuilt from every line's vertices. A line later in gameLines overwrites an
        // earlier one in the same cell, except in the horizontal branches, which fill a cell only
        // while its texture is still -1 and also record the bridge colour. That way a vertical
        // line keeps the cell's texture while the horizontal line is drawn by the bridge.
        for (int i = 0; i < cellRects.size; i++) {
            Rectangle cell = cellRects.get(i);
            // Indica si la celda es un puente
            boolean hasBridge = false;
            // Indica cual puente es
            int bridgeIndex = 0;
            // Indica color y color base
            Color bridgeTopColor = null;
            Color bridgeBottomColor = null;
            // The constructor creates at most one bridge per cell, so at most one matches here.
            for (int j = 0; j < bridges.size; j++) {
                if (cell.contains(bridges.get(j).pos)) {
                    hasBridge = true;
                    bridgeIndex = j;
                }
            }
            for (int j = 0; j < gameLines.size; j++) {
                GameLineGO line = gameLines.get(j);
                // A line with zero or one vertex shows only its endpoint cells.
                if (line.getVertices().size <= 1) {
                    if (cell.contains(line.getInit()) || cell.contains(line.getDest())) {
                        // Textura de inicio o final sin trazar
                        cellTextures.set(i, 10);
                        cellColors.set(i, line.getColor());
                        bottomCellColors.set(i, line.getBottomColor());
                    }
                } else {
                    if (usedClues.get(j) && (cell.contains(line.getInit()) || cell.contains(line.getDest()))) {
                        // Posición del vertice
                        cellHints.set(i, true);
                    }
                    // Revisa las celdas intermedias dentro del camino
                    for (int k = 1; k < line.getVertices().size - 1; k++) {
                        Vector2 pos = line.getVertices().get(k);
                        Vector2 prevPos = line.getVertices().get(k - 1);
                        Vector2 nextPos = line.getVertices().get(k + 1);
                        if (cell.contains(pos)) {
                            if (Math.abs(prevPos.x - pos.x) > 1.0f && prevPos.x < pos.x && Math.abs(prevPos.y - pos.y) < 1.0f &&
                                    Math.abs(pos.x - nextPos.x) < 1.0f && Math.abs(pos.y - nextPos.y) > 1.0f && pos.y > nextPos.y) {
                                cellTextures.set(i, 0);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(prevPos.x - pos.x) < 1.0f && Math.abs(prevPos.y - pos.y) > 1.0f && pos.y > prevPos.y &&
                                    Math.abs(pos.x - nextPos.x) > 1.0f && nextPos.x < pos.x && Math.abs(pos.y - nextPos.y) < 1.0f) {
                                cellTextures.set(i, 0);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(prevPos.x - pos.x) < 1.0f && Math.abs(prevPos.y - pos.y) > 1.0f && prevPos.y < pos.y &&
                                    Math.abs(pos.x - nextPos.x) > 1.0f && pos.x < nextPos.x && Math.abs(pos.y - nextPos.y) < 1.0f) {
                                cellTextures.set(i, 1);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(prevPos.x - pos.x) > 1.0f && prevPos.x > pos.x && Math.abs(prevPos.y - pos.y) < 1.0f &&
                                    Math.abs(pos.x - nextPos.x) < 1.0f && Math.abs(pos.y - nextPos.y) > 1.0f && pos.y > nextPos.y) {
                                cellTextures.set(i, 1);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(prevPos.x - pos.x) > 1.0f && prevPos.x < pos.x && Math.abs(prevPos.y - pos.y) < 1.0f &&
                                    Math.abs(pos.x - nextPos.x) > 1.0f && pos.x < nextPos.x && Math.abs(pos.y - nextPos.y) < 1.0f) {
                                if (cellTextures.get(i) == -1) {
                                    cellTextures.set(i, 2);
                                    cellColors.set(i, line.getColor());
                                    bottomCellColors.set(i, line.getBottomColor());
                                }
                                // Indica los colores para el puente
                                bridgeTopColor = line.getColor();
                                bridgeBottomColor = line.getBottomColor();
                            } else if (Math.abs(prevPos.x - pos.x) > 1.0f && prevPos.x > pos.x && Math.abs(prevPos.y - pos.y) < 1.0f &&
                                    Math.abs(pos.x - nextPos.x) > 1.0f && pos.x > nextPos.x && Math.abs(pos.y - nextPos.y) < 1.0f) {
                                if (cellTextures.get(i) == -1) {
                                    cellTextures.set(i, 2);
                                    cellColors.set(i, line.getColor());
                                    bottomCellColors.set(i, line.getBottomColor());
                                }
                                // Indica los colores para el puente
                                bridgeTopColor = line.getColor();
                                bridgeBottomColor = line.getBottomColor();
                            } else if (Math.abs(prevPos.x - pos.x) > 1.0f && prevPos.x < pos.x && Math.abs(prevPos.y - pos.y) < 1.0f &&
                                    Math.abs(pos.x - nextPos.x) < 1.0f && Math.abs(pos.y - nextPos.y) > 1.0f && pos.y < nextPos.y) {
                                cellTextures.set(i, 7);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(prevPos.x - pos.x) < 1.0f && Math.abs(prevPos.y - pos.y) > 1.0f && prevPos.y > pos.y &&
                                    Math.abs(pos.x - nextPos.x) > 1.0f && pos.x > nextPos.x && Math.abs(pos.y - nextPos.y) < 1.0f) {
                                cellTextures.set(i, 7);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(prevPos.x - pos.x) < 1.0f && Math.abs(prevPos.y - pos.y) > 1.0f && prevPos.y > pos.y &&
                                    Math.abs(pos.x - nextPos.x) > 1.0f && pos.x < nextPos.x && Math.abs(pos.y - nextPos.y) < 1.0f) {
                                cellTextures.set(i, 8);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(prevPos.x - pos.x) > 1.0f && prevPos.x > pos.x && Math.abs(prevPos.y - pos.y) < 1.0f &&
                                    Math.abs(pos.x - nextPos.x) < 1.0f && Math.abs(pos.y - nextPos.y) > 1.0f && pos.y < nextPos.y) {
                                cellTextures.set(i, 8);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(prevPos.x - pos.x) < 1.0f && Math.abs(prevPos.y - pos.y) > 1.0f && prevPos.y > pos.y &&
                                    Math.abs(pos.x - nextPos.x) < 1.0f && Math.abs(pos.y - nextPos.y) > 1.0f && pos.y > nextPos.y) {
                                cellTextures.set(i, 9);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(prevPos.x - pos.x) < 1.0f && Math.abs(prevPos.y - pos.y) > 1.0f && prevPos.y < pos.y &&
                                    Math.abs(pos.x - nextPos.x) < 1.0f && Math.abs(pos.y - nextPos.y) > 1.0f && pos.y < nextPos.y) {
                                cellTextures.set(i, 9);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                        }
                    }
                    // Revisa el primer vértice
                    Vector2 pos1 = line.getVertices().get(0);
                    Vector2 pos2 = line.getVertices().get(1);
                    if (cell.contains(pos1)) {
                        if (Math.abs(pos1.x - pos2.x) < 1.0f && Math.abs(pos1.y - pos2.y) > 1.0f && pos1.y < pos2.y) {
                            cellTextures.set(i, 14);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        } else if (Math.abs(pos1.x - pos2.x) < 1.0f && Math.abs(pos1.y - pos2.y) > 1.0f && pos1.y > pos2.y) {
                            cellTextures.set(i, 11);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        } else if (Math.abs(pos1.x - pos2.x) > 1.0f && pos1.x > pos2.x && Math.abs(pos1.y - pos2.y) < 1.0f) {
                            cellTextures.set(i, 12);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        } else if (Math.abs(pos1.x - pos2.x) > 1.0f && pos1.x < pos2.x && Math.abs(pos1.y - pos2.y) < 1.0f) {
                            cellTextures.set(i, 13);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        }
                    }
                    // Revisa el último vértice
                    Vector2 lastPos = line.getVertices().get(line.getVertices().size - 1);
                    Vector2 prevPos = line.getVertices().get(line.getVertices().size - 2);
                    if (cell.contains(lastPos)) {
                        // Si el último vértice no es un inicio ni un final
                        if (!(lastPos.dst(line.getInit()) < 1.0f) && !(lastPos.dst(line.getDest()) < 1.0f)) {
                            if (Math.abs(lastPos.x - prevPos.x) < 1.0f && Math.abs(lastPos.y - prevPos.y) > 1.0f && lastPos.y < prevPos.y) {
                                cellTextures.set(i, 6);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(lastPos.x - prevPos.x) < 1.0f && Math.abs(lastPos.y - prevPos.y) > 1.0f && lastPos.y > prevPos.y) {
                                cellTextures.set(i, 3);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(lastPos.x - prevPos.x) > 1.0f && lastPos.x > prevPos.x && Math.abs(lastPos.y - prevPos.y) < 1.0f) {
                                if (cellTextures.get(i) == -1) {
                                    cellTextures.set(i, 4);
                                    cellColors.set(i, line.getColor());
                                    bottomCellColors.set(i, line.getBottomColor());
                                }
                                // Indica los colores para el puente
                                bridgeTopColor = line.getColor();
                                bridgeBottomColor = line.getBottomColor();
                            } else if (Math.abs(lastPos.x - prevPos.x) > 1.0f && lastPos.x < prevPos.x && Math.abs(lastPos.y - prevPos.y) < 1.0f) {

                                if (cellTextures.get(i) == -1) {
                                    cellTextures.set(i, 5);
                                    cellColors.set(i, line.getColor());
                                    bottomCellColors.set(i, line.getBottomColor());
                                }
                                // Indica los colores para el puente
                                bridgeTopColor = line.getColor();
                                bridgeBottomColor = line.getBottomColor();
                            }
                        } else {
                            // Textura tipo goal
                            if (Math.abs(lastPos.x - prevPos.x) < 1.0f && Math.abs(lastPos.y - prevPos.y) > 1.0f && lastPos.y < prevPos.y) {
                                cellTextures.set(i, 14);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(lastPos.x - prevPos.x) < 1.0f && Math.abs(lastPos.y - prevPos.y) > 1.0f && lastPos.y > prevPos.y) {
                                cellTextures.set(i, 11);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(lastPos.x - prevPos.x) > 1.0f && lastPos.x > prevPos.x && Math.abs(lastPos.y - prevPos.y) < 1.0f) {
                                cellTextures.set(i, 12);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            } else if (Math.abs(lastPos.x - prevPos.x) > 1.0f && lastPos.x < prevPos.x && Math.abs(lastPos.y - prevPos.y) < 1.0f) {
                                cellTextures.set(i, 13);
                                cellColors.set(i, line.getColor());
                                bottomCellColors.set(i, line.getBottomColor());
                            }
                        }
                    }
                    // While the tail is loose, the endpoint the line has not reached yet keeps the
                    // undrawn endpoint value.
                    if (lastPos.dst(line.getInit()) > 1.0f && lastPos.dst(line.getDest()) > 1.0f) {
                        if (pos1.dst(line.getInit()) < 1.0f && cell.contains(line.getDest())) {
                            cellTextures.set(i, 10);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        } else if (pos1.dst(line.getDest()) < 1.0f && cell.contains(line.getInit())) {
                            cellTextures.set(i, 10);
                            cellColors.set(i, line.getColor());
                            bottomCellColors.set(i, line.getBottomColor());
                        }
                    }
                }
            }
            // Actualiza los colores de la sección
            if (hasBridge && bridgeTopColor != null) {
                if (cellTextures.get(i) == 2 ||
                        cellTextures.get(i) == 4 || cellTextures.get(i) == 5) {
                    cellTextures.set(i, -1);
                }
                bridges.get(bridgeIndex).topColor = bridgeTopColor;
                bridges.get(bridgeIndex).bottomColor = bridgeBottomColor;
                bridges.get(bridgeIndex).empty = false;
            }
        }
    }


    // Libera todos los recursos
    public void freePoolObjects() {
        // After this call the instance must not be used: touchedCell and touchFeedbackPoint go
        // back to the pool while the fields still point at them.
        if (touchedCell != null) {
            poolManager.vector2Pool.free(touchedCell);
        }
        if (touchFeedbackPoint != null) {
            poolManager.vector2Pool.free(touchFeedbackPoint);
        }
        for (int i = bottomBoardDots.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(bottomBoardDots.get(i));
            bottomBoardDots.removeIndex(i);
        }
        for (int i = topBoardDots.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(topBoardDots.get(i));
            topBoardDots.removeIndex(i);
        }
        for (int i = leftBoardDots.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(leftBoardDots.get(i));
            leftBoardDots.removeIndex(i);
        }
        for (int i = rightBoardDots.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(rightBoardDots.get(i));
            rightBoardDots.removeIndex(i);
        }
        for (int i = cellPoints.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(cellPoints.get(i));
            cellPoints.removeIndex(i);
        }
        for (int i = 0; i < gameLines.size; i++) {
            GameLineGO line = gameLines.get(i);
            poolManager.vector2Pool.free(line.getInit());
            poolManager.vector2Pool.free(line.getDest());
            for (int j = line.getVertices().size - 1; j >= 0; j--) {
                poolManager.vector2Pool.free(line.getVertices().get(j));
                line.getVertices().removeIndex(j);
            }
            for (int j = line.getHintVertices().size - 1; j >= 0; j--) {
                poolManager.vector2Pool.free(line.getHintVertices().get(j));
                line.getHintVertices().removeIndex(j);
            }
        }
        for (int i = 0; i < cutLines.size; i++) {
            Array<Vector2> cuttedLine = cutLines.get(i);
            for (int j = cuttedLine.size - 1; j >= 0; j--) {
                poolManager.vector2Pool.free(cuttedLine.get(j));
                cuttedLine.removeIndex(j);
            }
        }
        for (int i = undoArray.size - 1; i >= 0; i--) {
            poolManager.vector2Pool.free(undoArray.get(i));
            undoArray.removeIndex(i);
        }
    }

    // Define el tutorial para el tablero
    public void setTutorialState(int currLine) {
        tutorialCurrLine = currLine;
        gameState = GAME_STATE_TUTORIAL;
        Array<Vector2> vertices = gameLines.get(currLine).getHintVertices();
        // currLine must be a valid index into gameLines. The hand is placed on the line's first
        // hint vertex, converted from the game camera to the HUD.
        cacheVec.set(vertices.get(0).x, vertices.get(0).y, 0.0f);
        screen.camera.project(cacheVec);
        screen.hudCamera.unproject(cacheVec);
        // Camera.project gives window coordinates with y up, which unproject reads as y down, so y
        // comes out mirrored. Subtracting from hudHeight undoes that, and subtracting half the
        // hand's height centres it vertically.
        cacheVec.y = screen.hudHeight - cacheVec.y - (screen.handImage.getHeight() * 0.5f);
        screen.handImage.setDrawable(screen.handUpDrawable);
        screen.handImage.setPosition(cacheVec.x, cacheVec.y);
        this.screen.game.hudStage.addActor(screen.handImage);
        // Inicia la animación
        final float initX = screen.handImage.getX();
        final float initY = screen.handImage.getY();
        float slateSpeed = (500 * screenWidth) / screen.hudWidth;
        // Each move between hint vertices covers one cell at 500 units per second, scaled by
        // screenWidth / hudWidth. With screenWidth and hudWidth both 720 and cellWidth 60, a move
        // takes 0.12 s.
        float slateTime = cellWidth / slateSpeed;
        // One loop goes back to the start, waits 0.5 s, shows the hand down, waits 0.25 s, follows
        // the hint path, waits 0.25 s, shows the hand up and waits 0.5 s.
        SequenceAction seqAction = Actions.sequence(
                Actions.run(new Runnable() {
                    public void run() {
                        screen.handImage.setPosition(initX, initY);
                    }
                }),
                Actions.delay(0.5f),
                Actions.run(new Runnable() {
                    public void run() {
                        screen.handImage.setDrawable(screen.handDownDrawable);
                    }
                }),
                Actions.delay(0.25f)
        );
        for (int i = 1; i < vertices.size; i++) {
            cacheVec.set(vertices.get(i).x, vertices.get(i).y, 0.0f);
            screen.camera.project(cacheVec);
            screen.hudCamera.unproject(cacheVec);
            cacheVec.y = screen.hudHeight - cacheVec.y - (screen.handImage.getHeight() * 0.5f);
            seqAction.addAction(Actions.moveTo(cacheVec.x, cacheVec.y, slateTime, Interpolation.linear));
        }
        seqAction.addAction(Actions.delay(0.25f));
        seqAction.addAction(Actions.run(new Runnable() {
            public void run() {
                screen.handImage.setDrawable(screen.handUpDrawable);
            }
        }));
        seqAction.addAction(Actions.delay(0.5f));
        RepeatAction repeatAction = Actions.forever(seqAction);
        // Old actions are cleared first, so moving on to the next tutorial line does not stack two
        // loops on the hand.
        screen.handImage.clearActions();
        screen.handImage.addAction(repeatAction);
    }

    // Valida si el jugador ha completando la línea del tutorial de forma adecuada
    private void validateTutorialMove() {
        GameLineGO gameLine = gameLines.get(tutorialCurrLine);
        boolean valid = true;
        // Valida la cantidad de vertices
        if (gameLine.getVertices().size != gameLine.getHintVertices().size) {
            valid = false;
        } else {
            // Valida cada vértice por segmento
            for (int i = 0; i < gameLine.getVertices().size; i++) {
                if (gameLine.getVertices().get(i).dst(gameLine.getHintVertices().get(i)) > 1.0f) {
                    valid = false;
                }
            }
        }
        if (valid) {
            setTutorialState(tutorialCurrLine + 1);
        } else {
            // Vuelve a mostrar el mismo tutorial
            screen.game.poolManager.vector2Pool.freeAll(gameLine.getVertices());
            gameLine.getVertices().clear();
            // Actualiza las texturas basado en el tablero de juego
            updateCellTextures();
            setTutorialState(tutorialCurrLine);
        }
    }
}
