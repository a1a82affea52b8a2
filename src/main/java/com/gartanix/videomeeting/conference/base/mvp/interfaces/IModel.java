package com.gartanix.videomeeting.conference.base.mvp.interfaces;

/**
 * 描述：Model的基接口
 */

public interface IModel {
}
