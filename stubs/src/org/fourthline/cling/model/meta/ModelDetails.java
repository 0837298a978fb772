/*
 * Stand-in for Cling's ModelDetails: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.model.meta;

/**
 * A device's model name and description.
 */
public class ModelDetails {

    private final String modelName;
    private final String modelDescription;

    public ModelDetails(String modelName, String modelDescription) {
        this.modelName = modelName;
        this.modelDescription = modelDescription;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelDescription() {
        return modelDescription;
    }
}
