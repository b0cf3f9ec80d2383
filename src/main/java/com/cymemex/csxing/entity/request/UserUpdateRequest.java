/*
 * Holds a user id, user name, sex, birthday and remark, all set only by the constructor.
 */
package com.cymemex.csxing.entity.request;

public class UserUpdateRequest {
    private String userId;
    private String userName;
    /**
     * sex is a boxed Integer, so a null can be passed and stored, unlike the int sex in
     * ThirdRegisterRequest.
     */
    private Integer sex;
    private String birthday;
    private String remark;

    public UserUpdateRequest(String userId, String userName, Integer sex, String birthday, String remark) {
        this.userId = userId;
        this.userName = userName;
        this.sex = sex;
        this.birthday = birthday;
        this.remark = remark;
    }
}
