package com.elvator.push;

public interface Task {
	public final static Task NO_OP = new NoOpTask();
	public void execute();
}
