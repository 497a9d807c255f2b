/*
 * Holds the state and rules of a grid puzzle in which numbered islands are joined by horizontal or
 * vertical bridges until every island's remaining count is zero and all islands form one connected
 * group. The constructor fits the grid to the screen, builds the cell rectangles and calls
 * loadLevel to fill the island list from the level file. Touch down, dragged and up drive play:
 * down picks an island and works out how far a line may reach, dragged locks the line to one axis,
 * clamps it and blocks crossings, and up adds or removes a bridge, saving an undo snapshot first
 * and calling checkSolved after. The phase field gates input, with scripted hint sequences in
 * phases 2 to 4 handing control back to phase 0. Islands, bridges and undo snapshots are taken
 * from and returned to pools on the game's achievements object.
 */
package bridge;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.bridges.go.levelfile.CoinGO;
import com.symenia.games.puzzlecollection.bridges.go.levelfile.LevelFileGO;
import com.symenia.games.puzzlecollection.bridges.screen.GameScreen;

import app.game.HueGame;
import app.geometry.Insets;
import app.geometry.Outline;
import app.geometry.Segment;
import game.progress.SaveManager;

import math.Interpolation;
import math.Intersector;
import math.MathUtils;
import math.Rect2;
import math.Vector3;

import actions.Action;
import actions.ActionSequence;
import actions.Actions;

import java.util.HashMap;
import java.util.Map;

/**
 * One board per level: it keeps the live island and bridge lists, the undo snapshots and the touch
 * and hint state, and reports completion and warnings through the owning GameScreen.
 */
public class BridgeBoard {
    // 변수
    public boolean isDragging; // 선을 끄는 중인지
    /**
     * Set by islandAt on touch down and set back to -1 near the end of onTouchUp.
     */
    public int selectedIndex; // 드래그 시작한 발판의 번호 (없으면 -1)
    int hoverIndex; // 손을 뗀 위치의 발판 번호
    Rect2 pressedCell; // 처음에 누르기 시작한 격자
    Rect2 hoverCell; // 손을 뗀 위치의 격자
    public boolean introPending; // 튜토리얼 시작 대기
    public boolean hintPending; // 힌트 시작 대기
    public boolean hintShown; // 힌트 보여지는 중
    /**
     * These first receive world positions of island centers and are then overwritten with HUD
     * positions for the hand image; onTouchDown recomputes midX and midY in world space before
     * testing them.
     */
    float tutStartX, tutStartY, tutEndX, tutEndY, midX, midY, hintStartX, hintStartY, hintEndX, hintEndY; // 이동시킬 손 가이드좌표들
    /**
     * checkSolved shows the over-count warning only while this is below 3; playFirstHint also
     * increments it.
     */
    int hintsUsed; // 경고 메시지를 보여준 횟수
    /**
     * 0 is normal play, 1 is set once the puzzle is solved, 2 runs the intro drag guide, 3 the
     * first hint's tap guide and 4 the second hint's drag guide; only phase 0 accepts regular
     * drags, undo, rebuilds and random fills.
     */
    int phase; // 현재 게임 단계
    /**
     * All four limits are world coordinates set on touch down to the nearest island center in each
     * direction on the same row or column, or to the start island's own center when there is none,
     * so the line cannot extend that way.
     */
    float snapMaxY; // y가 커지는 쪽으로 선을 늘릴 수 있는 한계
    float snapMinY; // y가 작아지는 쪽으로 선을 늘릴 수 있는 한계
    float snapMinX; // 왼쪽으로 선을 늘릴 수 있는 한계
    float snapMaxX; // 오른쪽으로 선을 늘릴 수 있는 한계
    /**
     * Supplies the cameras, the hand image, messages, sounds, the localizer and, through
     * game.achievements, the object pools.
     */
    GameScreen screen;
    /**
     * getW and getH give the grid size, getC the islands in order, and getB the solution as pairs
     * of island indices with one entry per single bridge.
     */
    LevelFileGO levelFile;
    public String levelName;
    public int levelIndex;
    SaveManager owner;

    // 객체
    Vector3 tmpVec; // 좌표변환용 메모장
    /**
     * Scratch output for intersectSegments in onTouchDragged; only the returned flag is used.
     */
    Vector2 intersection;
    public Rect2 boardRect; // 게임 판 전체 영역
    /**
     * Endpoints of the grid lines: left and right hold points on the board's two vertical edges at
     * each step of cellSize in y, top and bottom points on the two horizontal edges at each step
     * in x; each list gets getW()+1 points.
     */
    public Array<Vector2> leftLines;
    public Array<Vector2> rightLines;
    public Array<Vector2> topLines;
    public Array<Vector2> bottomLines;
    /**
     * cellSize comes out as 1 because the board rectangle's width equals the column count;
     * pegRadius is 45% of a cell.
     */
    public float cellSize, pegRadius;
    /**
     * Indexed [column][row], with row 0 at the lowest y of the board.
     */
    Rect2[][] cells; // 가로 x 세로 격자 칸
    /**
     * Each island is a Segment whose index is the number of bridges still missing (negative when
     * too many are laid), start its grid column and row, and end the world center of its cell.
     */
    public Array<Segment> islands; // 발판 목록
    /**
     * Each bridge is an Insets whose left and top hold the two island indices, right the number of
     * bridges currently laid and bottom how many of those are fixed and cannot be tapped away.
     */
    public Array<Insets> bridges; // 다리 목록
    /**
     * Each Outline holds pooled copies of all islands (getSegments) and bridges (getInsets) as
     * they were before one change; the newest is at the end.
     */
    Array<Outline> undoStack; // 되돌리기 목록
    /**
     * Padded by 0.22 on every side of the line from pressPos to dragPos, so a line of length L
     * gives a rectangle L+0.44 long and 0.44 wide.
     */
    public Rect2 selectionRect; // 드래그 선택 영역
    /**
     * pressPos is the chosen island's center, not the raw touch point; dragPos is clamped by
     * onTouchDragged to one axis and to the snap limits.
     */
    Vector2 pressPos, dragPos; // 선이 처음 시작된 위치, 손이 현재 있는 위치
    /**
     * Filled by markConnected with each reached island index as both key and value; checkSolved
     * clears it before each search and compares its size with the island count.
     */
    Map<Integer, Integer> visited; // 중복 방문 기록 저장

    /**
     * 보드의 기본 틀 생성자
     */
    public BridgeBoard(GameScreen screen, LevelFileGO levelFile, String levelName, int levelIndex, SaveManager owner) {
        this.screen = screen; // 주인 화면 저장
        this.levelFile = levelFile; // 레벨 파일 저장
        this.levelName = levelName; // 레벨 이름 저장
        this.levelIndex = levelIndex;
        this.owner = owner;
        tmpVec = new Vector3(); // 좌표계산용 메모장
        float boardWidth = levelFile.getW(); // 보드 가로 칸 수
        float boardHeight = levelFile.getH(); // 보드 세로 칸 수
        float screenRatio = screen.screenRatio; // 지금 화면 크기 비율
        float screenHalf = boardWidth * screenRatio; // 너비에 맞는 화면 높이
        float topArea = boardWidth * screen.ribbonSizePercent; // 상단 리본 공간 크기
        float titleArea = boardWidth * screen.titleSizePercent; // 타이틀 텍스트 높이 확보
        // The two margins read from screen.game.rotation and screen.bottomSafeSpace are multiplied
        // by boardWidth/720 before being subtracted from the height.
        float scale = boardWidth / 720.0F; // 기준 너비(720) 대비 비율
        float usableHeight = screenHalf - topArea - titleArea - screen.game.rotation * scale - screen.bottomSafeSpace * scale; // 여백을 뺀 남은 높이
        // Computed once from the original width; the loop below keeps this ratio fixed while the
        // width grows.
        float usableRatio = usableHeight / screenHalf; // 보드에 쓸 수 있는 높이 비율
        intersection = new Vector2();
        float fittedWidth = boardWidth;
        // Widening the screen in steps of 2 raises its height until the rows fit. Example: width
        // 7, screenRatio 1.5 and usableRatio 0.6 give 10.5 × 0.6 = 6.3 < 8 rows, so the width goes
        // to 9 and 13.5 × 0.6 = 8.1 lets 8 rows fit.
        while (boardHeight > screenHalf * usableRatio) { // 보드가 화면에 다 들어갈 때까지 너비를 늘림
            fittedWidth += 2.0F;
            screenHalf = fittedWidth * screenRatio;
        }
        // Everything after this reads screen.screenWidth and screen.screenHeight, so it has to
        // follow setScreenWidth.
        screen.setScreenWidth(fittedWidth); // 화면 크기를 알맞게 다시 설정
        float fittedScale = fittedWidth / 720.0F; // 다시 비율 갱신
        // Recomputed with the fitted scale, since the width may have changed in the loop.
        float bottomMargin = screen.game.rotation * fittedScale + screen.bottomSafeSpace * fittedScale; // 아래쪽 안전 여백
        // Height left under the top ribbon, measured with the widened screen width.
        float bottomArea = screen.screenHeight - screen.screenWidth * screen.ribbonSizePercent; // 실제 남은 세로 공간
        // Width and height are the column and row counts, so each cell is one unit square.
        boardRect = new Rect2(0.0F, 0.0F, boardWidth, boardHeight); // 보드 사각형 크기 임시 설정
        // Centered horizontally in the widened screen and vertically in the band between
        // bottomMargin and the height under the ribbon.
        boardRect.setPosition(screen.screenWidth * 0.5F - boardRect.width * 0.5F, bottomMargin + (bottomArea - bottomMargin) * 0.5F - boardRect.height * 0.5F); // 남은 여백의 정중앙에 배치
        leftLines = new Array<Vector2>(); // 생성
        rightLines = new Array<Vector2>();
        topLines = new Array<Vector2>();
        bottomLines = new Array<Vector2>();
        cellSize = boardRect.width / levelFile.getW(); // 한 격자 크기
        pegRadius = cellSize * 0.45F; // 기둥 굵기 반지름
        int i = 0;
        // Runs getW()+1 times because n cells along an edge need n+1 boundary points.
        while (i <= levelFile.getW()) {
            leftLines.add(new Vector2(boardRect.x, boardRect.y + cellSize * i)); // 왼쪽 기준 격자 종선
            rightLines.add(new Vector2(boardRect.x + boardRect.width, boardRect.y + cellSize * i)); // 오른쪽 기준 격자 종선
            topLines.add(new Vector2(boardRect.x + cellSize * i, boardRect.y + boardRect.height)); // 위쪽 기준 격자 횡선
            bottomLines.add(new Vector2(boardRect.x + cellSize * i, boardRect.y)); // 아래 기준 격자 횡선
            ++i;
        }
        cells = new Rect2[levelFile.getW()][levelFile.getH()]; // 격자 데이터 칸이 들어갈 배열
        for (int i1 = 0; i1 < levelFile.getW(); ++i1) {
            for (int j = 0; j < levelFile.getH(); ++j) {
                // Example: with cellSize 1, cell [2][3] starts at (boardRect.x + 2, boardRect.y +
                // 3).
                Rect2 cell = new Rect2(boardRect.x + i1 * cellSize, boardRect.y + j * cellSize, cellSize, cellSize); // 각 칸의 정확한 위치 설정
                cells[i1][j] = cell; // 각각 배열에 넣음
            }
        }
        islands = new Array<Segment>(); // 발판 리스트 비워둠
        bridges = new Array<Insets>(); // 다리 리스트
        undoStack = new Array<Outline>(); // 되돌리기 저장소 초기화
        selectionRect = new Rect2(); // 드래그 사각형 범위 설정
        pressPos = new Vector2(); // 클릭 좌표 서랍
        dragPos = new Vector2(); // 현재 있는 위치 담는 서랍
        visited = new HashMap<Integer, Integer>(); // 방문 기록지 준비
        // loadLevel needs the cells, the lists and the pools in place, so it runs last.
        loadLevel(); // 레벨 파일 불러옴
    }

    // 인접한 발판을 전부 탐색하는 기능
    private void markConnected(int index) {
        // Marking before scanning keeps the recursion from coming back to this island around a
        // cycle of bridges.
        visited.put(index, index); // 현재 발판에 스탬프를 가장 먼저 찍음

        int i = 0; // 다리 목록을 하나하나 검색할 인덱스 번호
        while(i < this.bridges.size) { // 다리 개수만큼 반복
            Insets bridge = this.bridges.get(i); // 다리 하나를 꺼내 현재 발판과 이어져 있는지 확인
            // A bridge touches this island when either stored endpoint equals it; both endpoints
            // are then followed, and the one equal to index is already marked and skipped.
            // Example: bridges 0-1 and 1-2: markConnected(0) marks 0, recurses into 1, which
            // reaches 2, so visited ends as {0, 1, 2}.
            if (bridge.getLeft() == index || bridge.getTop() == index) {
                if (!visited.containsKey(bridge.getLeft())) { // 다리의 한쪽 끝 발판이 아직 방문도장이 없다면
                    // Recursion depth can grow to the number of islands in a chain.
                    this.markConnected(bridge.getLeft()); // 그 줄기 끝까지 도장을 찍으러 자기 자신을 다시 호출
                }

                if (!visited.containsKey(bridge.getTop())) { // 다리의 다른 쪽 끝 발판 방문 여부 확인
                    this.markConnected(bridge.getTop()); // 그 줄기 끝까지 도장을 찍으러 자기 자신을 다시 호출
                }
            }
    
            ++i; // 다음 다리로 넘어감
        }
    }

    // 좌표가 속한 격자 칸을 찾는 기능
    private Rect2 cellAt(float x, float y) {
        // Linear scan over every cell; returns the first cell whose contains accepts the point, or
        // null when no cell does.
        for(int i = 0; i < this.cells.length; ++i) { // 열
            for(int j = 0; j < this.cells[i].length; ++j) { // 행
                if (this.cells[i][j].contains(x, y)) { // 눌린 좌표가 해당 칸에 있으면 그 칸 가져옴
                    return this.cells[i][j];
                }
            }
        }
        return null;
    }

    // 좌표 위치의 발판을 찾는 기능
    private int islandAt(float x, float y) {
        // Checks islands in list order and returns the first whose square hit box, half a cell on
        // each side of its center with edges excluded, holds the point. With cellSize 1, a touch
        // at (3.9, 2.5) hits an island centered at (3.5, 2.5) while (4.0, 2.5) does not.
        for(int i = 0; i < this.islands.size; ++i) { // 모든 발판
            float ix = this.islands.get(i).getEnd().x; // 발판 x위치 가져옴
            float iy = this.islands.get(i).getEnd().y; // y위치 가져옴
            float radius = this.cellSize * 0.5F; // 히트박스 판정 나오는 범위
            if (x > ix - radius && x < ix + radius && y > iy - radius && y < iy + radius) { // 눌린 위치가 범위안에 있는지 확인
                return i;
            }
        }
        // -1 means no island; callers test for >= 0.
        return -1;
    }

    // 모든 현재 상태를 스냅샷 복사하여 되돌리기 목록에 저장하는 기능
    private void saveState() {
        // The snapshot is built from pooled copies, not references, because the live objects keep
        // changing and are freed and reused later.
        Outline state = this.screen.game.achievements.statePool.obtain(); // 현재 모든 정보를 묶는 캡슐 가져옴

        for(Segment island : this.islands) { // 모든 발판
            Segment copy = this.screen.game.achievements.islandPool.obtain(); // 현재 발판과 똑같은 새 복사본을 가져와
            // Copies the remaining count and both the grid and world positions, which is all that
            // undo restores.
            copy.setIndex(island.getIndex()); // 수 똑같이 넣어줌
            copy.getStart().set(island.getStart());
            copy.getEnd().set(island.getEnd());
            state.getSegments().add(copy); // 새 발판들을 캡슐 안에 다 넣음
        }

        for(Insets bridge : this.bridges) { // 모든 다리에 대해서
            Insets copy = this.screen.game.achievements.bridgePool.obtain(); // 다리 복사본
            // All four fields are copied so undo restores fixed counts as well as laid counts.
            copy.setRight(bridge.getRight());
            copy.setBottom(bridge.getBottom());
            copy.setLeft(bridge.getLeft());
            copy.setTop(bridge.getTop());
            state.getInsets().add(copy); // 새 다리들도 넣음
        }

        this.undoStack.add(state); // 이 모든 정보가 담긴 캡슐을 되돌리기 바구니에 저장
    }

    // 퍼즐이 풀렸는지 확인하는 기능
    private void checkSolved() {
        // Example: remaining counts [0, -1, 2] leave solved false and negative true, so the
        // warning branch runs if fewer than three warnings were shown.
        boolean solved = true; // 모든 발판의 남은 수가 0인지
        boolean negative = false; // 다리를 과하게 놓은 발판이 있는지
        int i = 0; // 카운터

        while (i < this.islands.size) {
            if (this.islands.get(i).getIndex() != 0) { // 발판의 남은 수가 0이 아님 = 다리 수를 맞추지 못함
                if (this.islands.get(i).getIndex() < 0) { // 0보다 작음 = 다리를 과하게 놓음
                    solved = false; // 풀리지 않은 상태
                    negative = true;
                } else {
                    solved = false; // 풀리지 않은 상태
                }
            }
            ++i; // 루프
        }

        // Connectivity is checked only when every count is exactly zero; a search from island 0
        // must reach every island.
        if (solved) { // 모든 발판 채움
            this.visited.clear();
            this.markConnected(0); // 0번 발판부터 연결 상태를 확인
            // Example: islands 0 and 1 joined by two bridges and islands 2 and 3 likewise, each
            // needing 2, have all counts at zero but visited holds only {0, 1}, so the
            // not-connected message is shown instead of completion.
            if (this.visited.size() == this.islands.size) { // 연결된 발판 수와 전체 발판 수가 같은지
                // Phase 1 makes every touch handler, undo and fill skip their work.
                this.phase = 1;
                this.screen.levelComplete(); // 레벨 클리어 보여짐
            } else {
                GameScreen gameScreen = this.screen;
                gameScreen.showMessage(gameScreen.game.localizer.get("message.bridges.2")); // 수는 맞지만 모든 발판이 이어지지 않음
            }
        } else if (negative && this.hintsUsed < 3) {
            ++this.hintsUsed;
            GameScreen gameScreen = this.screen;
            gameScreen.showMessage(gameScreen.game.localizer.get("message.bridges.1")); // 경고메세지
        } else {
            this.screen.hideMessage();
        }

    }

    // 모든 다리 부수는 명령
    public void removeAllBridges() {
        // Walks from the end so each removal leaves the indices still to visit unchanged.
        int i = this.bridges.size - 1; //다리 끝 부터 읽기
        while(i >= 0) {
            Insets bridge = this.bridges.get(i); // 다리 하나 꺼냄
            // The bridge goes back to the pool before it leaves the list; removeValue with true
            // matches by identity, not equals.
            this.screen.game.achievements.bridgePool.free(bridge); // 매니저안 창고로 반납
            this.bridges.removeValue(bridge, true); // 활성 리스트에서 삭제
            --i; // 앞쪽으로 반복
        }
    }

    /**
     * 판에 올라온 모든 발판을 싹 비우고 매니저 창고로 반납하는 메서드
     */
    public void removeAllIslands() {
        // Same backward walk as removeAllBridges, returning each island to islandPool.
        int i = this.islands.size - 1; // 리스트 카운트 i에 넣음

        while(i >= 0) { // 모든 발판에 대해서 반복
            Segment island = this.islands.get(i); // 발판을 하나 꺼냄
            this.screen.game.achievements.islandPool.free(island); // 꺼낸 발판을 매니저 창고에 넣는다
            this.islands.removeValue(island, true); // 활성 리스트에서 뺌
            --i; // 다음 발판으로 인덱스를 하나 넘김
        }
    }

    /**
     * 되돌리기 저장소의 모든 상태 캡슐을 분해해 각 조각과 빈 캡슐을 창고로 반납하고 저장소를 비우는 기능
     */
    public void clearUndoStack() {
        int j;
        int i;
        // Every snapshot owns its copies, so each copy and then the snapshot itself are freed;
        // afterwards undo has nothing to restore.
        for(i = this.undoStack.size - 1; i >= 0; --i) { // 되돌리기 바구니에서 역순으로 캡슐을 한개씩 꺼냄
            Outline state = this.undoStack.get(i); // 지금 해체작업을 하려는 캡슐 하나를 임시로 잡음

            for(j = state.getSegments().size - 1; j >= 0; --j) { // 캡슐 안에 들어있는 발판들을 끝부터 해체
                Segment segment = (Segment)state.getSegments().get(j);
                this.screen.game.achievements.islandPool.free(segment); // 발판 조각을 매니저 창고로 반납
                state.getSegments().removeValue(segment, true); // 캡슐 안에서 발판 삭제
            }

            for(j = state.getInsets().size - 1; j >= 0; --j) { // 캡슐 안에 들어있는 다리들을 끝부터 해체
                Insets inset = (Insets)state.getInsets().get(j);
                this.screen.game.achievements.bridgePool.free(inset); // 다리 조각들을 다시 매니저 창고로
                state.getInsets().removeValue(inset, true); // 캡슐 안에서 다리 제거
            }
            // 해체 작업을 마친 빈 캡슐 자체를 매니저 창고로 반납
            this.screen.game.achievements.statePool.free(state);
            this.undoStack.removeValue(state, true); // 되돌리기 바구니에서 삭제
        }

    }

    /**
     * 레벨 파일을 읽어서 판을 리셋하고 발판을 배치함
     */
    public void loadLevel() {
        // Resets phase and selection but neither the undo stack nor hintsUsed.
        this.phase = 0; // 레벨 시작상태로 돌림
        this.removeAllIslands(); // 판 위에 남아있는 모든 발판 제거
        this.removeAllBridges(); // 모든 다리 제거
        this.selectedIndex = -1; // 잡고 있던 발판 선택 해제
        this.hoverIndex = -1; // 손을 뗀 발판 선택 해제
        int i = 0; // 카운터

        // Island indices follow the order of the level file's coin list; bridge endpoints and the
        // solution pairs in getB refer to islands by these positions.
        for(; i < this.levelFile.getC().size; ++i) { // 레벨 파일에 적힌 모든 발판에 대해서
            Segment island = this.screen.game.achievements.islandPool.obtain(); // 새 발판을 매니저 창고에서 꺼냄
            // The coin value is the number of bridges the island needs; it is counted down as
            // bridges are laid.
            island.setIndex(((CoinGO)this.levelFile.getC().get(i)).getV()); // 레벨 파일에 적힌 발판의 수를 새 발판에 그대로 넣음
            int x = (int)((CoinGO)this.levelFile.getC().get(i)).getP().x; // 발판 x 격자좌표 읽기
            int y = (int)((CoinGO)this.levelFile.getC().get(i)).getP().y; // 발판 y 격자좌표 읽기
            island.getStart().set((float)x, (float)y); // 격자좌표 저장
            // Grid coordinates must lie within getW by getH, or this array lookup throws.
            Rect2 cell = this.cells[x][y]; // 발판이 위치할 격자 칸 가져옴
            // Example: cellSize 1 and board origin (1, 2) put grid (3, 0) at center (4.5, 2.5).
            float cx = cell.x + cell.width * 0.5F; // 칸 중심 좌표 계산
            float cy = cell.y + cell.height * 0.5F;
            island.getEnd().set(cx, cy); // 발판 위치 지정
            this.islands.add(island); // 게임 플레이 발판 목록에 추가
        }

    }

    /**
     * 고정된 다리만 남기고 사용자가 놓은 다리를 걷어냄
     */
    public void rebuildBridges() {
        // Acts only in normal play, so a running hint script keeps its scripted bridges.
        if (this.phase == 0) {
            // Saved snapshots would bring the removed bridges back, so history is dropped first.
            this.clearUndoStack();

            // Backward, because bridges may be removed from the list during the walk.
            for(int i = this.bridges.size - 1; i >= 0; --i) {
                Insets bridge = this.bridges.get(i);
                // A bridge with no fixed part belongs wholly to the player: both islands get back
                // its laid count and the bridge is freed.
                if (bridge.getBottom() == 0) { // 고정된 개수가 0인 다리는 통째로 제거
                    Segment left = this.islands.get(bridge.getLeft());
                    Segment top = this.islands.get(bridge.getTop());
                    left.setIndex(left.getIndex() + bridge.getRight()); // 다리가 놓여있던 만큼 양쪽 발판의 수를 되돌림
                    top.setIndex(top.getIndex() + bridge.getRight());
                    this.screen.game.achievements.bridgePool.free(bridge); // 다리 조각은 창고로 반납
                    this.bridges.removeValue(bridge, true);
                } else {
                    // Example: laid 2 and fixed 1 give bridgeNum 1, so laid drops to 1 and each
                    // island's remaining count rises by 1.
                    int bridgeNum = bridge.getRight() - bridge.getBottom(); // '현재 놓인 개수' - '고정 개수' = 사용자가 올린 개수
                    bridge.setRight(bridge.getBottom()); // 다리 개수를 고정 개수로 되돌림
                    Segment left = this.islands.get(bridge.getLeft());
                    Segment top = this.islands.get(bridge.getTop());
                    left.setIndex(left.getIndex() + bridgeNum);
                    top.setIndex(top.getIndex() + bridgeNum);
                }
            }
        }
    }

    /**
     * Starts phase 2: an endless hand animation dragging from island 0 to island 1, kept until the
     * player presses island 0 in onTouchDown; needs at least two islands.
     */
    public void playIntroHint() {
        this.phase = 2; // 튜토리얼 상태로 단계 바꿈
        this.tutStartX = this.islands.get(0).getEnd().x; // 첫번째 발판 위치를 출발지
        this.tutStartY = this.islands.get(0).getEnd().y;
        this.tutEndX = this.islands.get(1).getEnd().x; // 두번째 발판 위치를 도착지
        this.tutEndY = this.islands.get(1).getEnd().y;
        // World point to HUD point: the world camera's unproject, then the HUD camera's project,
        // after which y is flipped against hudHeight and shifted by half the hand height.
        this.tmpVec.set(this.tutStartX, this.tutStartY, 0.0F); // 출발 좌표를 적어서
        this.screen.camera.unproject(this.tmpVec); // 월드 카메라로 좌표 변환
        this.screen.hudCamera.project(this.tmpVec); // HUD 카메라 기준으로 최종 위치 계산
        this.tutStartX = this.tmpVec.x; // HUD 기준 출발점 위치
        this.tutStartY = this.screen.hudHeight - this.tmpVec.y - this.screen.handImage.getHeight() * 0.5F;
        this.tmpVec.set(this.tutEndX, this.tutEndY, 0.0F);
        this.screen.camera.unproject(this.tmpVec);
        this.screen.hudCamera.project(this.tmpVec);
        this.tutEndX = this.tmpVec.x;
        this.tutEndY = this.screen.hudHeight - this.tmpVec.y - this.screen.handImage.getHeight() * 0.5F;
        this.screen.handImage.setDrawable(this.screen.handUpDrawable); // 손가락을 든 모양으로 설정
        ActionSequence sequence = Actions.sequence(); // 순차 동작 생성
        // Putting the hand back at the start at the top of each loop lets the forever action
        // repeat the same drag.
        sequence.addAction(Actions.run(new Runnable() { // 손을 출발 위치로 옮김
            @Override
            public void run() {
                BridgeBoard.this.screen.handImage.setPosition(BridgeBoard.this.tutStartX, BridgeBoard.this.tutStartY);
            }
        }));
        sequence.addAction(Actions.delay(0.5F));
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                BridgeBoard.this.screen.handImage.setDrawable(BridgeBoard.this.screen.handDownDrawable);
            }
        }));
        sequence.addAction(Actions.delay(0.25F));
        // Duration keeps the speed at 500 units per second; a 250-unit distance gives a 0.5 second
        // move.
        float distance = Vector2.dst(this.tutStartX, this.tutStartY, this.tutEndX, this.tutEndY); // 이동 거리 구함
        float duration = distance / 500.0F; // 이동에 걸리는 시간 결정
        sequence.addAction(Actions.moveTo(this.tutEndX, this.tutEndY, duration, Interpolation.linear)); // 손가락 이동
        sequence.addAction(Actions.delay(0.25F));
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                BridgeBoard.this.screen.handImage.setDrawable(BridgeBoard.this.screen.handUpDrawable);
            }
        }));
        sequence.addAction(Actions.delay(0.5F));
        Action infinite = Actions.forever(sequence); // 무한 반복
        // Old actions are cleared so only this loop drives the hand.
        this.screen.handImage.clearActions(); // 기존 동작 정지
        this.screen.handImage.addAction(infinite);
        this.screen.game.viewport.addActor(this.screen.handImage); // 손 이미지를 화면에 추가
    }

    /**
     * Starts phase 3: fakes an over-built board with a double bridge between islands 0 and 1 and
     * animates a tapping hand over that bridge's midpoint; needs at least three islands.
     */
    public void playFirstHint() {
        this.removeAllBridges();
        ++this.hintsUsed; // 경고 메시지를 보여준 횟수
        GameScreen gameScreen = this.screen;
        gameScreen.showMessage(gameScreen.game.localizer.get("message.bridges.1"));
        // Laid 2 with fixed 0, so neither layer counts as fixed.
        Insets bridge = this.screen.game.achievements.bridgePool.obtain();
        bridge.setLeft(0);
        bridge.setTop(1);
        bridge.setRight(2);
        bridge.setBottom(0);
        this.bridges.add(bridge);
        // Counts are written directly rather than derived from the level: island 0 is one over,
        // island 1 exact, island 2 still needs one.
        this.islands.get(0).setIndex(-1); // 다리를 과하게 놓은 상태를 연출
        this.islands.get(1).setIndex(0); // 인덱스 변경
        this.islands.get(2).setIndex(1);
        // The midpoint is first taken in world space and then converted to HUD space for the hand;
        // onTouchDown recomputes the world midpoint for its hit test.
        this.midX = (this.islands.get(0).getEnd().x + this.islands.get(1).getEnd().x) / 2.0F; // 과하게 놓인 다리의 중점을 손이 찍을 타겟 위치로
        this.midY = (this.islands.get(0).getEnd().y + this.islands.get(1).getEnd().y) / 2.0F;
        this.tmpVec.set(this.midX, this.midY, 0.0F);
        this.screen.camera.unproject(this.tmpVec); // 좌표 변환
        this.screen.hudCamera.project(this.tmpVec);
        this.midX = this.tmpVec.x;
        this.midY = this.screen.hudHeight - this.tmpVec.y - this.screen.handImage.getHeight() * 0.5F;
        this.screen.handImage.setPosition(this.midX, this.midY);
        this.screen.handImage.setDrawable(this.screen.handUpDrawable);
        this.phase = 3; // phase 3로 올림
        this.screen.handImage.clearActions();
        ActionSequence handSeq = Actions.sequence(Actions.delay(0.5F), Actions.run(new Runnable() {
            @Override
            public void run() {
                BridgeBoard.this.screen.handImage.setDrawable(BridgeBoard.this.screen.handDownDrawable); // 손가락을 누른 모양으로
            }
        }), Actions.delay(0.5F), Actions.run(new Runnable() {
            @Override
            public void run() {
                BridgeBoard.this.screen.handImage.setDrawable(BridgeBoard.this.screen.handUpDrawable);
            }
        }));
        Action infiniteTap = Actions.forever(handSeq);
        this.screen.handImage.addAction(infiniteTap);
        // The hand joins the viewport only after a 0.5 second delay, run as an action on the
        // viewport itself.
        this.screen.game.viewport.addAction(Actions.sequence(Actions.delay(0.5F), Actions.run(new Runnable() {
            @Override
            public void run() {
                BridgeBoard.this.screen.game.viewport.addActor(BridgeBoard.this.screen.handImage); // 0.5초 뒤 손 이미지를 화면에 추가
            }
        })));
    }

    /**
     * Phase 4: shows the board after the double bridge was cut to one, with islands 0 and 1 done
     * and island 2 needing one, and animates a drag from island 2 to island 1. While hintShown
     * stays set, onTouchUp calls this again after phase 0 touches.
     */
    public void playSecondHint() {
        this.phase = 4;
        this.hintShown = true;
        // Clears every bridge, fixed ones included, before laying the single scripted bridge.
        this.removeAllBridges(); // 판의 다리를 모두 지움
        Insets bridge = this.screen.game.achievements.bridgePool.obtain();
        bridge.setLeft(0);
        bridge.setTop(1);
        bridge.setRight(1);
        bridge.setBottom(0);
        this.bridges.add(bridge);
        this.islands.get(0).setIndex(0);
        this.islands.get(1).setIndex(1);
        this.islands.get(2).setIndex(1);
        this.hintStartX = this.islands.get(2).getEnd().x;
        this.hintStartY = this.islands.get(2).getEnd().y;
        this.hintEndX = this.islands.get(1).getEnd().x;
        this.hintEndY = this.islands.get(1).getEnd().y;
        // Same world-to-HUD conversion as in playIntroHint, applied to both ends of the guided
        // drag.
        this.tmpVec.set(this.hintStartX, this.hintStartY, 0.0F);
        this.screen.camera.unproject(this.tmpVec);
        this.screen.hudCamera.project(this.tmpVec);
        this.hintStartX = this.tmpVec.x;
        this.hintStartY = this.screen.hudHeight - this.tmpVec.y - this.screen.handImage.getHeight() * 0.5F;
        this.tmpVec.set(this.hintEndX, this.hintEndY, 0.0F);
        this.screen.camera.unproject(this.tmpVec);
        this.screen.hudCamera.project(this.tmpVec);
        this.hintEndX = this.tmpVec.x;
        this.hintEndY = this.screen.hudHeight - this.tmpVec.y - this.screen.handImage.getHeight() * 0.5F;
        this.screen.handImage.setPosition(this.hintStartX, this.hintStartY);
        this.screen.handImage.setDrawable(this.screen.handUpDrawable);
        this.screen.handImage.clearActions();
        ActionSequence sequence = Actions.sequence();
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                BridgeBoard.this.screen.handImage.setPosition(BridgeBoard.this.hintStartX, BridgeBoard.this.hintStartY);
            }
        }));
        sequence.addAction(Actions.delay(0.5F));
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                BridgeBoard.this.screen.handImage.setDrawable(BridgeBoard.this.screen.handDownDrawable);
            }
        }));
        sequence.addAction(Actions.delay(0.25F));
        float distance = Vector2.dst(this.hintStartX, this.hintStartY, this.hintEndX, this.hintEndY);
        float duration = distance / 500.0F;
        sequence.addAction(Actions.moveTo(this.hintEndX, this.hintEndY, duration, Interpolation.linear));
        sequence.addAction(Actions.delay(0.25F));
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                BridgeBoard.this.screen.handImage.setDrawable(BridgeBoard.this.screen.handUpDrawable);
            }
        }));
        sequence.addAction(Actions.delay(0.5F));
        Action infiniteHand = Actions.forever(sequence);
        this.screen.handImage.addAction(infiniteHand);
        this.screen.game.viewport.addActor(this.screen.handImage);
    }

    /**
     * Handles a press in world coordinates: in phase 0 it selects an island and prepares the drag
     * limits, in phases 2 and 4 it accepts only the island the hint points at and then switches to
     * phase 0 mid-press, and in phase 3 it accepts a press in the cell holding the double bridge's
     * midpoint.
     */
    public void onTouchDown(float x, float y) {
        // dragPos is set on every press so onTouchDragged has a previous position to fall back on.
        this.dragPos.set(x, y);
        // An open menu blocks every branch.
        if (this.phase == 0 && !this.screen.menuVisible) {
            this.selectedIndex = this.islandAt(x, y);
            this.pressedCell = this.cellAt(x, y); // 골라 쥔 발판 번호랑 눌린 칸을 메모하고
            if (this.selectedIndex >= 0) {
                HueGame game = this.screen.game;
                game.soundPlayer.play(game.audio.islandTouchSound);
                Segment start = (Segment)this.islands.get(this.selectedIndex);
                this.isDragging = true;
                // The line starts at the island's center, not at the touch point.
                this.pressPos.set(this.islands.get(this.selectedIndex).getEnd());
                this.selectionRect.set(this.pressPos.x - 0.22F, this.pressPos.y - 0.22F, 0.44F, 0.44F);
                // Limits start at the island itself, so a direction with no other island on the
                // same row or column allows no stretch at all.
                this.snapMinX = start.getEnd().x;
                this.snapMaxX = start.getEnd().x;
                this.snapMinY = start.getEnd().y;
                this.snapMaxY = start.getEnd().y;
                // Distance to the nearest island found so far in each direction; Float.MAX_VALUE
                // means none yet.
                float minLeft = Float.MAX_VALUE;
                float minDown = Float.MAX_VALUE;
                float minRight = Float.MAX_VALUE;
                float minUp = Float.MAX_VALUE;

                // 같은 줄에서 가장 가까운 발판까지를 선을 늘릴 수 있는 한계로 잡음
                for (Segment island : this.islands) {
                    if (island != start) {
                        // Exact float equality works because centers in one row or column come
                        // from the same cell coordinates. Example: start (3.5, 2.5) with islands
                        // at (0.5, 2.5), (1.5, 2.5) and (6.5, 2.5) gives snapMinX 1.5 and snapMaxX
                        // 6.5.
                        if (island.getEnd().y == start.getEnd().y) {
                            if (island.getEnd().x < start.getEnd().x && Math.abs(start.getEnd().x - island.getEnd().x) < minLeft) {
                                this.snapMinX = island.getEnd().x;
                                minLeft = Math.abs(start.getEnd().x - island.getEnd().x);
                            } else if (island.getEnd().x > start.getEnd().x && Math.abs(start.getEnd().x - island.getEnd().x) < minRight) {
                                this.snapMaxX = island.getEnd().x;
                                minRight = Math.abs(start.getEnd().x - island.getEnd().x);
                            }
                        } else if (island.getEnd().x == start.getEnd().x) {
                            if (island.getEnd().y < start.getEnd().y && Math.abs(start.getEnd().y - island.getEnd().y) < minDown) {
                                this.snapMinY = island.getEnd().y;
                                minDown = Math.abs(start.getEnd().y - island.getEnd().y);
                            } else if (island.getEnd().y > start.getEnd().y && Math.abs(start.getEnd().y - island.getEnd().y) < minUp) {
                                this.snapMaxY = island.getEnd().y;
                                minUp = Math.abs(start.getEnd().y - island.getEnd().y);
                            }
                        }
                    }
                }
            } else {
                this.isDragging = false;
            }
        } else if (this.phase == 2 && !this.screen.menuVisible) {
            // Presses on other islands or on empty cells change nothing here, so the intro hand
            // keeps running.
            this.selectedIndex = this.islandAt(x, y);
            this.pressedCell = this.cellAt(x, y);
            // Index 0 is where the intro animation starts.
            if (this.selectedIndex == 0) {
                this.screen.hideMessage();
                // The hand is detached only when it has a parent.
                if (this.screen.handImage.getParent() != null) {
                    this.screen.handImage.getParent().removeActor(this.screen.handImage);
                }

                // Switching to phase 0 here lets this same press continue into a normal drag and
                // release.
                this.phase = 0;
                this.isDragging = true;
                Segment start = (Segment)this.islands.get(this.selectedIndex);
                this.pressPos.set(this.islands.get(this.selectedIndex).getEnd());
                this.selectionRect.set(this.pressPos.x - 0.22F, this.pressPos.y - 0.22F, 0.44F, 0.44F);
                this.snapMinX = start.getEnd().x;
                this.snapMaxX = start.getEnd().x;
                this.snapMinY = start.getEnd().y;
                this.snapMaxY = start.getEnd().y;
                float minLeft = Float.MAX_VALUE;
                float minDown = Float.MAX_VALUE;
                float minRight = Float.MAX_VALUE;
                float minUp = Float.MAX_VALUE;

                for (Segment island : this.islands) {
                    if (island != start) {
                        if (island.getEnd().y == start.getEnd().y) {
                            if (island.getEnd().x < start.getEnd().x && Math.abs(start.getEnd().x - island.getEnd().x) < minLeft) {
                                this.snapMinX = island.getEnd().x;
                                minLeft = Math.abs(start.getEnd().x - island.getEnd().x);
                            } else if (island.getEnd().x > start.getEnd().x && Math.abs(start.getEnd().x - island.getEnd().x) < minRight) {
                                this.snapMaxX = island.getEnd().x;
                                minRight = Math.abs(start.getEnd().x - island.getEnd().x);
                            }
                        } else if (island.getEnd().x == start.getEnd().x) {
                            if (island.getEnd().y < start.getEnd().y && Math.abs(start.getEnd().y - island.getEnd().y) < minDown) {
                                this.snapMinY = island.getEnd().y;
                                minDown = Math.abs(start.getEnd().y - island.getEnd().y);
                            } else if (island.getEnd().y > start.getEnd().y && Math.abs(start.getEnd().y - island.getEnd().y) < minUp) {
                                this.snapMaxY = island.getEnd().y;
                                minUp = Math.abs(start.getEnd().y - island.getEnd().y);
                            }
                        }
                    }
                }
            }
        } else if (this.phase == 3 && !this.screen.menuVisible) {
            // Any press hides the warning; only a press whose cell contains the world midpoint of
            // islands 0 and 1 advances.
            this.screen.hideMessage();
            this.selectedIndex = this.islandAt(x, y);
            this.pressedCell = this.cellAt(x, y);
            this.midX = (this.islands.get(0).getEnd().x + this.islands.get(1).getEnd().x) / 2.0F;
            this.midY = (this.islands.get(0).getEnd().y + this.islands.get(1).getEnd().y) / 2.0F;
            if (this.pressedCell != null && this.pressedCell.contains(this.midX, this.midY)) {
                // Cuts the scripted double bridge to one and gives one count back to each end,
                // leaving 0 and 1, which matches what playSecondHint then writes.
                this.bridges.get(0).setRight(1);
                this.islands.get(0).setIndex(this.islands.get(0).getIndex() + 1);
                this.islands.get(1).setIndex(this.islands.get(1).getIndex() + 1);
                if (this.screen.handImage.getParent() != null) {
                    this.screen.handImage.getParent().removeActor(this.screen.handImage);
                }

                this.playSecondHint();
            }
        } else if (this.phase == 4 && !this.screen.menuVisible) {
            this.selectedIndex = this.islandAt(x, y);
            this.pressedCell = this.cellAt(x, y);
            // Index 2 is where the second hint's drag starts; the limit setup below is the same as
            // in phase 0.
            if (this.selectedIndex == 2) {
                if (this.screen.handImage.getParent() != null) {
                    this.screen.handImage.getParent().removeActor(this.screen.handImage);
                }

                this.phase = 0;
                this.isDragging = true;
                Segment start = (Segment)this.islands.get(this.selectedIndex);
                this.pressPos.set(this.islands.get(this.selectedIndex).getEnd());
                this.selectionRect.set(this.pressPos.x - 0.22F, this.pressPos.y - 0.22F, 0.44F, 0.44F);
                this.snapMinX = start.getEnd().x;
                this.snapMaxX = start.getEnd().x;
                this.snapMinY = start.getEnd().y;
                this.snapMaxY = start.getEnd().y;
                float minLeft = Float.MAX_VALUE;
                float minDown = Float.MAX_VALUE;
                float minRight = Float.MAX_VALUE;
                float minUp = Float.MAX_VALUE;

                for (Segment island : this.islands) {
                    if (island != start) {
                        if (island.getEnd().y == start.getEnd().y) {
                            if (island.getEnd().x < start.getEnd().x && Math.abs(start.getEnd().x - island.getEnd().x) < minLeft) {
                                this.snapMinX = island.getEnd().x;
                                minLeft = Math.abs(start.getEnd().x - island.getEnd().x);
                            } else if (island.getEnd().x > start.getEnd().x && Math.abs(start.getEnd().x - island.getEnd().x) < minRight) {
                                this.snapMaxX = island.getEnd().x;
                                minRight = Math.abs(start.getEnd().x - island.getEnd().x);
                            }
                        } else if (island.getEnd().x == start.getEnd().x) {
                            if (island.getEnd().y < start.getEnd().y && Math.abs(start.getEnd().y - island.getEnd().y) < minDown) {
                                this.snapMinY = island.getEnd().y;
                                minDown = Math.abs(start.getEnd().y - island.getEnd().y);
                            } else if (island.getEnd().y > start.getEnd().y && Math.abs(start.getEnd().y - island.getEnd().y) < minUp) {
                                this.snapMaxY = island.getEnd().y;
                                minUp = Math.abs(start.getEnd().y - island.getEnd().y);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Moves the free end of the line: locks it to the axis with the larger displacement, clamps it
     * to the snap limits, refuses positions that would cross another bridge and resizes
     * selectionRect.
     */
    public void onTouchDragged(float x, float y) {
        if (this.phase == 0 && !this.screen.menuVisible) {
            // Saved so a crossing move can be rolled back.
            float prevX = this.dragPos.x;
            float prevY = this.dragPos.y;
            this.dragPos.set(x, y);

            // Ties go to the horizontal branch. Example: press at (3.5, 2.5), touch at (6.2, 2.9):
            // dx 2.7 beats dy 0.4, so y becomes 2.5, and with snapMaxX 5.5 x is clamped to 5.5.
            if (Math.abs(this.pressPos.x - this.dragPos.x) < Math.abs(this.pressPos.y - this.dragPos.y)) {
                this.dragPos.x = this.pressPos.x;
                // Clamping applies only beyond the limit on the side being dragged toward; inside
                // the limit the raw position is kept.
                if (this.dragPos.y > this.pressPos.y && this.dragPos.y > this.snapMaxY) {
                    this.dragPos.y = this.snapMaxY;
                } else if (this.dragPos.y < this.pressPos.y && this.dragPos.y < this.snapMinY) {
                    this.dragPos.y = this.snapMinY;
                }
            } else {
                this.dragPos.y = this.pressPos.y;
                if (this.dragPos.x > this.pressPos.x && this.dragPos.x > this.snapMaxX) {
                    this.dragPos.x = this.snapMaxX;
                } else if (this.dragPos.x < this.pressPos.x && this.dragPos.x < this.snapMinX) {
                    this.dragPos.x = this.snapMinX;
                }
            }

            // 다른 다리와 교차하면 이전 위치로 되돌림
            for (Insets b : this.bridges) {
                // Bridges that share the selected island are skipped, since they meet the line at
                // its start.
                if (this.selectedIndex != b.getLeft() && this.selectedIndex != b.getTop()) {
                    Vector2 s1 = ((Segment)this.islands.get(b.getLeft())).getEnd();
                    Vector2 e1 = ((Segment)this.islands.get(b.getTop())).getEnd();
                    // Ending exactly on a bridge's end is allowed; any other crossing restores the
                    // previous position and skips the rectangle update, so the line stays at its
                    // last allowed spot.
                    if (!s1.equals(this.dragPos) && !e1.equals(this.dragPos) && Intersector.intersectSegments(this.pressPos, this.dragPos, s1, e1, this.intersection)) {
                        this.dragPos.set(prevX, prevY);
                        return;
                    }
                }
            }

            // After the axis lock one of these branches matches; when dragPos equals pressPos the
            // first gives a 0.44 square.
            if (this.pressPos.x == this.dragPos.x) {
                if (this.pressPos.y > this.dragPos.y) {
                    // Example: press y 5.5 and drag y 2.5 give a rectangle from y 2.28 with height
                    // 3.44.
                    this.selectionRect.set(this.dragPos.x - 0.22F, this.dragPos.y - 0.22F, 0.44F, this.pressPos.y - this.dragPos.y + 0.44F);
                } else {
                    this.selectionRect.set(this.pressPos.x - 0.22F, this.pressPos.y - 0.22F, 0.44F, this.dragPos.y - this.pressPos.y + 0.44F);
                }
            } else if (this.pressPos.y == this.dragPos.y) {
                if (this.pressPos.x > this.dragPos.x) {
                    this.selectionRect.set(this.dragPos.x - 0.22F, this.dragPos.y - 0.22F, this.pressPos.x - this.dragPos.x + 0.44F, 0.44F);
                } else {
                    this.selectionRect.set(this.pressPos.x - 0.22F, this.pressPos.y - 0.22F, this.dragPos.x - this.pressPos.x + 0.44F, 0.44F);
                }
            }

        }
    }

    /**
     * Ends a gesture: a release on a different island tries to add a bridge, a release in another
     * cell cancels, and a press and release in one cell tries to remove one bridge crossing that
     * cell. The passed coordinates only pick hoverCell; the target island comes from the clamped
     * dragPos.
     */
    public void onTouchUp(float screenX, float screenY) {
        if (this.phase == 0 && !this.screen.menuVisible) {
            this.isDragging = false;
            // Using the clamped dragPos lets a release past the neighbour still land on it.
            this.hoverIndex = this.islandAt(this.dragPos.x, this.dragPos.y);
            this.hoverCell = this.cellAt(screenX, screenY);
            if (this.selectedIndex >= 0 && this.hoverIndex >= 0 && this.selectedIndex != this.hoverIndex) {
                HueGame game = this.screen.game;
                // The connect sound plays before the row, blocking and limit checks, so it also
                // plays when nothing changes.
                game.soundPlayer.play(game.audio.connectSound);
                Segment start = (Segment)this.islands.get(this.selectedIndex);
                Segment end = (Segment)this.islands.get(this.hoverIndex);
                // Grid coordinates, kept as floats in start, are compared as ints.
                int sX = (int)start.getStart().x;
                int sY = (int)start.getStart().y;
                int eX = (int)end.getStart().x;
                int eY = (int)end.getStart().y;
                // Pairs off a shared row or column are dropped without any feedback.
                if (sX == eX || sY == eY) {
                    // Counts islands strictly between the two on their shared row or column; any
                    // such island blocks the bridge. Example: start (1, 4), end (5, 4) and another
                    // island at (3, 4) give 1.
                    int interceptingCount = 0;

                    // 두 발판 사이에 다른 발판이 있는지 셈
                    for(int i = 0; i < this.islands.size; ++i) {
                        Segment other = (Segment)this.islands.get(i);
                        if (other != start && other != end) {
                            int oX = (int)other.getStart().x;
                            int oY = (int)other.getStart().y;
                            if (oX == sX) {
                                int minY = sY > eY ? eY : sY;
                                int maxY = sY > eY ? sY : eY;
                                if (oY > minY && oY < maxY) {
                                    ++interceptingCount;
                                }
                            } else if (oY == sY) {
                                int minX = sX > eX ? eX : sX;
                                int maxX = sX > eX ? sX : eX;
                                if (oX > minX && oX < maxX) {
                                    ++interceptingCount;
                                }
                            }
                        }
                    }

                    if (interceptingCount == 0) {
                        Insets existingBridge = null;

                        // Matches in either direction, so a bridge stored as 2-0 is found for a
                        // drag from 0 to 2.
                        for (int i = 0; i < this.bridges.size; ++i) {
                            Insets b = this.bridges.get(i);
                            if ((b.getLeft() == this.selectedIndex && b.getTop() == this.hoverIndex) || (b.getLeft() == this.hoverIndex && b.getTop() == this.selectedIndex)) {
                                existingBridge = b;
                            }
                        }

                        if (existingBridge != null) {
                            // A pair already at two is cycled back by removing every unfixed layer
                            // while fixed ones stay; if all laid layers are fixed nothing changes
                            // and no snapshot is saved.
                            if (existingBridge.getRight() >= 2) {
                                // 이미 두 개면 고정된 개수만 남기고 걷어냄
                                if (existingBridge.getBottom() < existingBridge.getRight()) {
                                    this.saveState();
                                    // Example: laid 2 and fixed 0 give two passes, each island
                                    // gains 2 and the bridge reaches 0 and is freed; laid 2 and
                                    // fixed 1 give one pass and the bridge stays at 1.
                                    int totalLoops = existingBridge.getRight() - existingBridge.getBottom();

                                    for(int i = 0; i < totalLoops; ++i) {
                                        ((Segment)this.islands.get(this.selectedIndex)).setIndex(((Segment)this.islands.get(this.selectedIndex)).getIndex() + 1);
                                        ((Segment)this.islands.get(this.hoverIndex)).setIndex(((Segment)this.islands.get(this.hoverIndex)).getIndex() + 1);
                                        existingBridge.setRight(existingBridge.getRight() - 1);
                                    }

                                    if (existingBridge.getRight() <= 0) {
                                        this.screen.game.achievements.bridgePool.free(existingBridge);
                                        this.bridges.removeValue(existingBridge, true);
                                    }
                                }
                            } else {
                                // Below two, one more layer is laid and both islands owe one less.
                                this.saveState();
                                existingBridge.setRight(existingBridge.getRight() + 1);
                                ((Segment)this.islands.get(this.selectedIndex)).setIndex(((Segment)this.islands.get(this.selectedIndex)).getIndex() - 1);
                                ((Segment)this.islands.get(this.hoverIndex)).setIndex(((Segment)this.islands.get(this.hoverIndex)).getIndex() - 1);
                            }
                        } else {
                            // A new bridge stores the drag's start as left and its end as top,
                            // laid 1 and fixed 0.
                            this.saveState();
                            Insets newBridge = this.screen.game.achievements.bridgePool.obtain();
                            newBridge.setLeft(this.selectedIndex);
                            newBridge.setTop(this.hoverIndex);
                            newBridge.setRight(1);
                            newBridge.setBottom(0);
                            this.bridges.add(newBridge);
                            ((Segment)this.islands.get(this.selectedIndex)).setIndex(((Segment)this.islands.get(this.selectedIndex)).getIndex() - 1);
                            ((Segment)this.islands.get(this.hoverIndex)).setIndex(((Segment)this.islands.get(this.hoverIndex)).getIndex() - 1);
                        }

                        // Runs after every pair that passes the blocking check, including when
                        // nothing changed.
                        this.checkSolved();
                    }
                }
            } else if (this.pressedCell == null || this.hoverCell == null || this.pressedCell != this.hoverCell) {
                // The cancel sound plays only for drags that began on an island.
                if (this.selectedIndex >= 0) {
                    HueGame game = this.screen.game;
                    game.soundPlayer.play(game.audio.cancelSound);
                }
            } else {
                // 같은 칸을 눌렀다 뗐으면 그 칸을 지나는 다리를 하나 줄임
                for(int i = 0; i < this.bridges.size; ++i) {
                    Insets b = (Insets)this.bridges.get(i);
                    float fromX = ((Segment)this.islands.get(b.getLeft())).getEnd().x;
                    float fromY = ((Segment)this.islands.get(b.getLeft())).getEnd().y;
                    float toX = ((Segment)this.islands.get(b.getTop())).getEnd().x;
                    float toY = ((Segment)this.islands.get(b.getTop())).getEnd().y;
                    Rect2 cell1 = null;
                    Rect2 cell2 = null;

                    // Finds the cells holding the bridge's two island centers; a cell that matches
                    // the first center is not tested against the second.
                    for(int col = 0; col < this.cells.length; ++col) {
                        for(int row = 0; row < this.cells[col].length; ++row) {
                            Rect2 c = this.cells[col][row];
                            if (c.contains(fromX, fromY)) {
                                cell1 = c;
                            } else if (c.contains(toX, toY)) {
                                cell2 = c;
                            }
                        }
                    }

                    boolean bridgeHit = false;
                    if (cell1 != null && cell2 != null) {
                        // The 1.0 tolerance treats cells in one column or row as aligned, and the
                        // pressed cell must lie strictly between the end cells, so pressing an
                        // island's own cell never hits. Example: a vertical bridge from row 1 to
                        // row 4 in column 2 is hit by a press in cell (2, 2) or (2, 3).
                        if (Math.abs(cell1.x - cell2.x) < 1.0F && Math.abs(cell1.x - this.pressedCell.x) < 1.0F) {
                            bridgeHit = this.pressedCell.y > cell1.y && this.pressedCell.y < cell2.y || this.pressedCell.y > cell2.y && this.pressedCell.y < cell1.y;
                        } else if (Math.abs(cell1.y - cell2.y) < 1.0F && Math.abs(cell1.y - this.pressedCell.y) < 1.0F) {
                            bridgeHit = this.pressedCell.x > cell1.x && this.pressedCell.x < cell2.x || this.pressedCell.x > cell2.x && this.pressedCell.x < cell1.x;
                        }
                    }

                    // Once laid equals fixed, a press on the bridge does nothing.
                    if (b.getBottom() >= b.getRight()) {
                        bridgeHit = false;
                    }

                    // One snapshot per removal, taken before the change so undo restores the
                    // layer.
                    if (bridgeHit) {
                        HueGame game = this.screen.game;
                        game.soundPlayer.play(game.audio.removeSound);
                        this.saveState();
                        // A double bridge loses one layer; a single unfixed one is removed
                        // entirely, both ends get their count back and it is freed.
                        if (b.getRight() > 1) {
                            b.setRight(b.getRight() - 1);
                            ((Segment)this.islands.get(b.getLeft())).setIndex(((Segment)this.islands.get(b.getLeft())).getIndex() + 1);
                            ((Segment)this.islands.get(b.getTop())).setIndex(((Segment)this.islands.get(b.getTop())).getIndex() + 1);
                            this.checkSolved();
                            return;
                        }

                        ((Segment)this.islands.get(b.getLeft())).setIndex(((Segment)this.islands.get(b.getLeft())).getIndex() + 1);
                        ((Segment)this.islands.get(b.getTop())).setIndex(((Segment)this.islands.get(b.getTop())).getIndex() + 1);
                        this.screen.game.achievements.bridgePool.free(b);
                        this.bridges.removeValue(b, true);
                        this.checkSolved();
                        return;
                    }
                }
            }
        }

        // Cleared after the handlers so the next gesture starts without a selection.
        this.selectedIndex = -1;
        this.hoverIndex = -1;
        // The hint scripts restart here: a pending intro starts the intro guide, otherwise an
        // active second hint is replayed.
        if (this.phase == 0 && this.introPending) {
            this.playIntroHint();
        } else if (this.phase == 0 && this.hintShown) {
            this.playSecondHint();
        }
    }

    /**
     * Restores the most recent snapshot in phase 0 by rebuilding fresh pooled islands and bridges
     * from its copies, then frees the snapshot; does nothing when the stack is empty.
     */
    public void undo() {
        if (this.phase == 0) {
            if (this.undoStack.size > 0) {
                Outline state = (Outline)this.undoStack.get(this.undoStack.size - 1);
                // The live objects go back to the pools first; the snapshot holds separate copies,
                // so its values are still there.
                this.removeAllIslands();
                this.removeAllBridges();

                // All values are read here, before the snapshot's pieces are freed below and can
                // be handed out again by later obtain calls.
                for(int i = 0; i < state.getSegments().size; ++i) {
                    Segment info = (Segment)state.getSegments().get(i);
                    Segment island = this.screen.game.achievements.islandPool.obtain();
                    island.setIndex(info.getIndex());
                    island.getEnd().set(info.getEnd());
                    island.getStart().set(info.getStart());
                    this.islands.add(island);
                }

                for(int i = 0; i < state.getInsets().size; ++i) {
                    Insets info = (Insets)state.getInsets().get(i);
                    Insets bridge = this.screen.game.achievements.bridgePool.obtain();
                    bridge.setLeft(info.getLeft());
                    bridge.setTop(info.getTop());
                    bridge.setBottom(info.getBottom());
                    bridge.setRight(info.getRight());
                    this.bridges.add(bridge);
                }

                // Freed backward with removeIndex so each remaining index stays valid while the
                // list shrinks.
                for(int i = state.getSegments().size - 1; i >= 0; --i) {
                    this.screen.game.achievements.islandPool.free((Segment)state.getSegments().get(i));
                    state.getSegments().removeIndex(i);
                }

                for(int i = state.getInsets().size - 1; i >= 0; --i) {
                    this.screen.game.achievements.bridgePool.free((Insets)state.getInsets().get(i));
                    state.getInsets().removeIndex(i);
                }

                this.screen.game.achievements.statePool.free(state);
                this.undoStack.removeValue(state, true);
            }
        }
    }

    /**
     * Reports whether some solution pair in the level file still has fewer fixed bridges than the
     * solution asks for; fillRandomBridges uses it to know a random pick can still change the
     * board.
     */
    private boolean hasUnfixedPair() {
        for(int k = 0; k < this.levelFile.getB().size; ++k) {
            int left = (int)((Vector2)this.levelFile.getB().get(k)).x;
            int top = (int)((Vector2)this.levelFile.getB().get(k)).y;
            // amount is the number of getB entries naming the same two islands in either order,
            // which is the solution's bridge count for that pair. Example: entries (0,1), (1,0),
            // (1,2) give amount 2 for pair 0-1.
            int amount = 0;
            for(int j = 0; j < this.levelFile.getB().size; ++j) {
                int nLeft = (int)((Vector2)this.levelFile.getB().get(j)).x;
                int nTop = (int)((Vector2)this.levelFile.getB().get(j)).y;
                if ((left == nLeft && top == nTop) || (left == nTop && top == nLeft)) {
                    ++amount;
                }
            }
            // Fixed count of the live bridge on this pair, or 0 if there is none.
            int fixed = 0;
            for(int j = 0; j < this.bridges.size; ++j) {
                Insets b = this.bridges.get(j);
                if ((left == b.getLeft() && top == b.getTop()) || (left == b.getTop() && top == b.getLeft())) {
                    fixed = b.getBottom();
                }
            }
            // Duplicate entries repeat the same test with the same result; true as soon as one
            // pair has amount above fixed.
            if (amount > fixed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fixes up to three solution bridges, one per pass, each laid and locked so taps cannot remove
     * it and rebuildBridges keeps it; works only in phase 0.
     */
    public void fillRandomBridges() {
        for(int i = 0; i < 3; ++i) {
            if (this.phase == 0) {
                // When every pair is already fully fixed, the retry loop is skipped for this pass.
                boolean filled = !this.hasUnfixedPair();

                while(!filled) {
                    // Picks a random solution entry by index; a pick that cannot change anything
                    // goes back for another.
                    int bridgeIndex = MathUtils.random(this.levelFile.getB().size - 1);
                    int left = (int)((Vector2)this.levelFile.getB().get(bridgeIndex)).x;
                    int top = (int)((Vector2)this.levelFile.getB().get(bridgeIndex)).y;
                    int amount = 0;

                    // 정답에서 이 두 발판 사이의 다리 개수를 셈
                    for(int j = 0; j < this.levelFile.getB().size; ++j) {
                        int nLeft = (int)((Vector2)this.levelFile.getB().get(j)).x;
                        int nTop = (int)((Vector2)this.levelFile.getB().get(j)).y;
                        if ((left == nLeft && top == nTop) || (left == nTop && top == nLeft)) {
                            ++amount;
                        }
                    }

                    Insets existingBridge = null;

                    for(int j = 0; j < this.bridges.size; ++j) {
                        int nLeft = ((Insets)this.bridges.get(j)).getLeft();
                        int nTop = ((Insets)this.bridges.get(j)).getTop();
                        if ((left == nLeft && top == nTop) || (left == nTop && top == nLeft)) {
                            existingBridge = (Insets)this.bridges.get(j);
                        }
                    }

                    // The same pair counting and either-order matching as in hasUnfixedPair decide
                    // which case applies.
                    if (existingBridge != null) {
                        // The solution wants more than are laid: one more is laid and fixed, so
                        // laid and fixed both rise by one and each island owes one less.
                        if (amount > existingBridge.getRight()) {
                            existingBridge.setRight(existingBridge.getRight() + 1);
                            existingBridge.setBottom(existingBridge.getBottom() + 1);
                            ((Segment)this.islands.get(existingBridge.getLeft())).setIndex(((Segment)this.islands.get(existingBridge.getLeft())).getIndex() - 1);
                            ((Segment)this.islands.get(existingBridge.getTop())).setIndex(((Segment)this.islands.get(existingBridge.getTop())).getIndex() - 1);
                        } else {
                            // Laid already meets the solution and the pair is fully fixed, so this
                            // pick changes nothing.
                            if (amount <= existingBridge.getBottom()) {
                                continue;
                            }

                            // Laid meets or exceeds the solution but fixing is incomplete: unfixed
                            // layers are dropped and one more is fixed. Example: laid 2, fixed 0,
                            // solution 1: placed 2, fixed becomes 1, laid 2 - 2 + 1 = 1, and each
                            // island gains 2 - 1 = 1.
                            int placed = existingBridge.getRight() - existingBridge.getBottom();
                            existingBridge.setBottom(existingBridge.getBottom() + 1);
                            existingBridge.setRight(existingBridge.getRight() - placed + 1);
                            ((Segment)this.islands.get(existingBridge.getLeft())).setIndex(((Segment)this.islands.get(existingBridge.getLeft())).getIndex() + placed - 1);
                            ((Segment)this.islands.get(existingBridge.getTop())).setIndex(((Segment)this.islands.get(existingBridge.getTop())).getIndex() + placed - 1);
                        }
                    } else {
                        // No bridge on this pair yet: a new one is laid and fixed at 1, with left
                        // and top taken from the solution entry.
                        Insets newBridge = this.screen.game.achievements.bridgePool.obtain();
                        newBridge.setLeft(left);
                        newBridge.setTop(top);
                        newBridge.setRight(1);
                        newBridge.setBottom(1);
                        ((Segment)this.islands.get(left)).setIndex(((Segment)this.islands.get(left)).getIndex() - 1);
                        ((Segment)this.islands.get(top)).setIndex(((Segment)this.islands.get(top)).getIndex() - 1);
                        this.bridges.add(newBridge);
                    }

                    // Ends the retry loop after the first pick that changed the board.
                    filled = true;
                }

                // History is dropped because earlier snapshots lack the new fixed bridges.
                this.clearUndoStack();
                // A solved board sets phase 1, which stops the remaining passes.
                this.checkSolved();
            }
        }

    }
}
