// Stand-in for Baidu's map SDK: replaces its route, a list of steps from start to end.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {

	private final List<MKStep> steps;

	public MKRoute(List<MKStep> steps) {
		this.steps = new ArrayList<MKStep>(steps);
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}
}
