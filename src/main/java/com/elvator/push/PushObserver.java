package com.elvator.push;

public interface PushObserver {
}
