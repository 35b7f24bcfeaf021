/*
 * Request body adding a creation time and a program type id to the inherited common fields.
 * createTime is a boxed Long, so an unset value is null rather than zero.
 */
package com.fenvolin.bus.memodule.core.net.bean.request;

import com.zt.publicmodule.core.net.bean.CommonRequestBody;

public class GetMessageCountRequestBody extends CommonRequestBody {

    private Long createTime;
    private String programTypeId;

    public Long getCreateTime() {
        return createTime;
    }

    public String getProgramTypeId() {
        return programTypeId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setProgramTypeId(String programTypeId) {
        this.programTypeId = programTypeId;
    }

}
