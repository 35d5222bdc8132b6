/*
 * Lists the states a job can report while running or finished.
 */
package org.elvitia.core.job;

public enum JobStatus {

    STARTING,
    STARTED,
    STOPPING,
    FAILED,
    COMPLETED
}
