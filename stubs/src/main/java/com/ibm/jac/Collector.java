/*
 * Stand-in for the host client's collector API (com.ibm.jac), written for this project so the
 * collectors can build and run outside the monitoring client. Only the members they call.
 */
package com.ibm.jac;

import java.util.Vector;

public interface Collector {
    String[] getCompatibleOS();

    int getReleaseNumber();

    String getDescription();

    Vector getParameters();

    void logMessage(String id, String catalog, String text, Object[] args);
}
