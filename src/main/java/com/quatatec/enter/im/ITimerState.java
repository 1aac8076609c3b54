package com.quatatec.enter.im;

/**
 * Single callback invoked when a timer runs out.
 */
public interface ITimerState {
    void timeOver();
}
