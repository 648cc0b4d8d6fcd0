// Stands in for com.androidnetworking.common.Priority (Fast Android Networking library).
package com.androidnetworking.common;

public enum Priority {
    HIGH,
    IMMEDIATE
}
