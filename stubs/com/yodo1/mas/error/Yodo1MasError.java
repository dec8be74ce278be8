// Stand-in for the Yodo1 MAS ad SDK's Yodo1MasError (com.yodo1.mas), an ad service: why an ad failed.
package com.yodo1.mas.error;

public class Yodo1MasError {
    private final String message;

    public Yodo1MasError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Yodo1MasError: " + message;
    }
}
