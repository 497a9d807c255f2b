/*
 * Mission panel, built once and refilled by updateMission for each mission. The constructor
 * creates the fixed pieces (title, message, ribbon label, close and start buttons, and a scroll
 * pane around content) and stores the margins and the title offset. updateMission adds one row per
 * level objective to content and picks the start or continue text. It then adds the title,
 * message, scroll pane, start button and close button in that order, with a final entry sized to
 * topMargin + bottomMargin. Close and start clicks reach both the shared clickListener and
 * MissionListener.
 */
package app.popup;

import app.ui3d.ImageButton3d;
import app.ui3d.TextButton3d;
import colors.PuzzleRegistry;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionGO;
import com.symenia.games.puzzlecollection.missionmanager.go.MissionLevelObjectiveGO;
import com.symenia.games.puzzlecollection.screen.BaseScreen;
import localization.Localization;

public class MissionPopup extends i3.n_2 {

	float padding;
	
	i3.h_2 titleLabel;
	i3.h_2 messageLabel;
	i3.h_2 ribbonLabel;
	ImageButton3d closeButton;
	i3.n_2 content;
	i3.k_2 scrollPane;
	private TextButton3d startButton;
	float spacing;
	
	private j3.e_2 clickListener;
	private float topMargin;
	
	Localization strings;
	MissionListener listener;
	private float titleOffset;
	private float bottomMargin;
	/**
	 * Read from the label_mission_objective style; it is the starting scale when a long objective
	 * label is shrunk.
	 */
	private float objectiveTextScale;
	/**
	 * Both backgrounds use the same mission_objective region with different PuzzleRegistry
	 * colours, and every objective row shares them.
	 */
	private j3.g_2 largeObjectiveBg;
	private j3.g_2 smallObjectiveBg;

	public MissionPopup(i3.m_2 assets, Localization strings, j3.e_2 clickListener,
			float topMargin, float titleOffset, float bottomMargin, MissionListener listener) {
		x1(assets);
		v1(assets.z("expbar"));
		g0(PuzzleRegistry.missionPopupBackgroundColor);
		padding = 50;
		spacing = 10;
		r0(g3.i_2.enabled);
		
		this.strings = strings;
		this.listener = listener;
		
		this.clickListener = clickListener;
		this.topMargin = topMargin;
		this.titleOffset = titleOffset;
		this.bottomMargin = bottomMargin;
		
		// Called before titleLabel and messageLabel take J(), so they receive the value set by
		// this call.
		p0(720, BaseScreen.default_height);
		
		objectiveTextScale = q1().t("label_mission_objective", i3.h_2.a_2.class).a.z();
		largeObjectiveBg = q1().O(q1().z("mission_objective"), PuzzleRegistry.missionObjectiveColor);
		smallObjectiveBg = q1().O(q1().z("mission_objective"), PuzzleRegistry.missionObjectiveStatusColor);
		
		titleLabel = new i3.h_2(strings.get("missionpopup.title"), assets, "label_mission_title");
		messageLabel = new i3.h_2(strings.get("missionpopup.message"), assets, "label_mission_message");
		// Placeholder text; updateMission replaces it with the formatted mission number.
		ribbonLabel = new i3.h_2("Mission 1", assets, "label_mission_ribbon");
		
		titleLabel.t0(J());
		messageLabel.t0(J());
		messageLabel.N0(true);
		messageLabel.G0(1);
		messageLabel.i0(messageLabel.e());
		
		ribbonLabel.p0(635, 80);
		ribbonLabel.G0(1);
		
		closeButton = new ImageButton3d(assets, "button_close");
		closeButton.p0(112, 117);
		closeButton.l(new j3.e_2() {

			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onClose();
			}
			
		});
		closeButton.l(clickListener);
		
		content = new i3.n_2();
		scrollPane = new i3.k_2(content);
		
		startButton = new TextButton3d(strings.get("missionpopup.startmission"), q1(), "button_start_mission");
		startButton.i0(92);
		startButton.l(clickListener);
		startButton.l(new j3.e_2() {

			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onStart();
			}
			
		});
	}
	
	public void updateMission(MissionGO mission, int missionNumber) {
		m();
		ribbonLabel.M0(strings.format("missionpopup.mission", missionNumber));
		titleLabel.M0(strings.format("missionpopup.mission", missionNumber));
		content.m();
		boolean missionStarted = false;
		for(MissionLevelObjectiveGO levelObjective : mission.getLevelObjectives()) {
			// Becomes true once any objective has at least one completed level and then stays
			// true; it decides between the start and continue button text.
			missionStarted = missionStarted || levelObjective.getCompletedLevels() > 0;
			PuzzleRegistry.PuzzleType gameType = levelObjective.getGameType();
			PuzzleRegistry.Difficulty difficulty = levelObjective.getCategory();
			
			boolean objectiveComplete = levelObjective.isObjectiveComplete();
			int levelsToComplete = levelObjective.getLevelsToComplete();
			int completedLevels = levelObjective.getCompletedLevels();
			
			i3.n_2 objectiveGroup = new i3.n_2();
			objectiveGroup.v1(largeObjectiveBg);
			objectiveGroup.p0(650, 80);
			
			i3.n_2 drawableContainer = new i3.n_2();
			drawableContainer.v1(smallObjectiveBg);
			drawableContainer.p0(135, 80);
			
			float drawablePadding = largeObjectiveBg.c();
			// Room left for the text: 650 minus the 135 of drawableContainer minus
			// largeObjectiveBg.i(), i.e. 515 minus that value.
			float maxLabelWidth = objectiveGroup.J() - drawableContainer.J() - largeObjectiveBg.i();
			
			String gameString = strings.get("game." + gameType.name());
			String difficultyString = strings.get("difficulty." + difficulty.name());
			i3.h_2 levelObjectiveLabel = new i3.h_2(strings.format("missionpopup.levelobjective", gameString, difficultyString), q1(), "label_mission_objective");
			levelObjectiveLabel.G0(1);
			// A label that is too wide is scaled by the ratio of allowed width to actual width,
			// times the style's scale, minus 0.01. Example: allowed 450, label 500, style scale 1
			// gives 450 / 500 * 1 - 0.01 = 0.89.
			if(levelObjectiveLabel.J() > maxLabelWidth) {
				levelObjectiveLabel.J0(maxLabelWidth / levelObjectiveLabel.J() * objectiveTextScale - 0.01f);
				objectiveGroup.Q0(true);
			}
			objectiveGroup.X0(levelObjectiveLabel).f();
			objectiveGroup.X0(drawableContainer).C(drawableContainer.J(), drawableContainer.y()).v(-drawablePadding).t(1);
			
			// A finished objective shows a check image; an unfinished one shows completed over
			// required, such as 2/5.
			if(objectiveComplete) {
				i3.e_2 checkImage = new i3.e_2(q1().z("missionCheck"));
				checkImage.g0(PuzzleRegistry.missionObjectiveColor);
				checkImage.p0(43, 44);
				drawableContainer.X0(checkImage).C(checkImage.J(), checkImage.y());
			} else {
				i3.h_2 levelCountLabel = new i3.h_2(completedLevels + "/" + levelsToComplete, q1(), "label_mission_objective_status");
				drawableContainer.X0(levelCountLabel);
			}
			
			content.X0(objectiveGroup).C(objectiveGroup.J(), objectiveGroup.y()).r(5);
			content.u1();
		}
		
		// The text is chosen before startButton.c() is read and passed to t0.
		if(missionStarted) {
			startButton.setText(strings.get("missionpopup.continuemission"));
		} else {
			startButton.setText(strings.get("missionpopup.startmission"));
		}
		startButton.t0(startButton.c());
		W0().f();
		u1();
		// The titleOffset given to the constructor is applied to the title through w.
		X0(titleLabel).w(titleOffset);
		u1();
		W0().f();
		u1();
		X0(messageLabel).C(messageLabel.J(), messageLabel.y());
		
		u1();
		W0().f();
		u1();
		X0(scrollPane);
		
		u1();
		W0().f();
		u1();
		X0(startButton).C(startButton.J(), startButton.y());
		
		u1();
		W0().f();
		u1();
		X0(closeButton).C(closeButton.J(), closeButton.y());
		
		u1();
		W0().f();
		u1();
		// The last entry takes topMargin + bottomMargin as passed to the constructor.
		W0().m(topMargin + bottomMargin);
	}
	
	public interface MissionListener {
		void onClose();
		void onStart();
	}

}
