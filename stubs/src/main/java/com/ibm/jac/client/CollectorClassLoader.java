/*
 * Stand-in for the host client's collector class loader: it knows the name of the collector it
 * loads for.
 */
package com.ibm.jac.client;

public class CollectorClassLoader extends ClassLoader {
    private final String collectorClassName;

    public CollectorClassLoader(ClassLoader parent, String collectorClassName) {
        super(parent);
        this.collectorClassName = collectorClassName;
    }

    public String getCollectorClassName() {
        return collectorClassName;
    }
}
