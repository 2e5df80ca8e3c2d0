/* Stand-in for Fast Android Networking's request priority (see ANRequest). */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
