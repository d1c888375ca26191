/*
 * Wraps a list of ModelBusDTO values as one result property with a plain getter and setter.
 */
package com.dalrirex.mmbus.dto;

import java.util.List;

public class ModelBoardPointDTO {
    private List<ModelBusDTO> result;

    public List<ModelBusDTO> getResult() {
        return result;
    }

    public void setResult(List<ModelBusDTO> result) {
        this.result = result;
    }
}
