package com.symenia.games.puzzlecollection.missionmanager.go;

import com.badlogic.gdx.utils.Array;

public class MissionGO {
	private Array<MissionLevelObjectiveGO> levelObjectives;

	public MissionGO () {
		// Starting with an empty Array means getLevelObjectives returns non-null unless the setter
		// is later given null.
		this.setLevelObjectives(new Array<MissionLevelObjectiveGO>());
	}

	public Array<MissionLevelObjectiveGO> getLevelObjectives () {
		return levelObjectives;
	}

	public void setLevelObjectives (Array<MissionLevelObjectiveGO> levelObjectives) {
		this.levelObjectives = levelObjectives;
	}
}
