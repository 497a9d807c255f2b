/*
 * A base objective with a single completion flag, which is false from construction until
 * setObjectiveComplete changes it.
 */
package com.symenia.games.puzzlecollection.missionmanager.go;

public class MissionObjectiveGO {
	private boolean objectiveComplete;

	public MissionObjectiveGO () {
		
	}
	
	public boolean isObjectiveComplete () {
		return objectiveComplete;
	}

	public void setObjectiveComplete (boolean objectiveComplete) {
		this.objectiveComplete = objectiveComplete;
	}
}
