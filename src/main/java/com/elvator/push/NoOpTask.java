package com.elvator.push;

/**
 * Task that does nothing.
 */
final class NoOpTask implements Task {
  @Override
  public final void execute() { }
}
