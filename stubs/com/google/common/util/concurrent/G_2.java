// Stand-in for Guava's sequencer run states (only those read here).
package com.google.common.util.concurrent;

public enum G_2 {
    NOT_RUN,
    CANCELLED
}
