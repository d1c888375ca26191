/*
 * Wraps a list of ModelBus records as its result property; the setter keeps the list it is given,
 * not a copy.
 */
package com.dalrirex.mmbus.dto;

import com.dalrirex.mmbus.models.ModelBus;

import java.util.List;

public class ModelBusDTO {
    private List<ModelBus> result;

    public List<ModelBus> getResult() {
        return result;
    }

    public void setResult(List<ModelBus> result) {
        this.result = result;
    }
}
