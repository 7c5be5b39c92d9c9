/*
 * Process-wide holder of an environment name and the access point for the EBIKE server and H5
 * environments kept by the gateway manager. The holder class creates the instance on the first
 * getInstance call. env stays null until setEnv is called, and MopedH5Helper switches on it.
 */
package com.cytavel.android.moped.middle.api.environment;

import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.gateway.basic.environment.AbstractBaseH5Environment;
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class MopedComponent {

  private String env;

  private static class SingletonHolder {
    private static MopedComponent INSTANCE = new MopedComponent();
  }

  private MopedComponent() {
  }

  public static MopedComponent getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Must be called before MopedH5Helper.getEnvPrefix, which switches on this string and throws
   * NullPointerException while it is null.
   */
  public void setEnv(String env) {
    this.env = env;
  }

  public AbstractBaseServerEnvironment getServerEnvironment() {
    return EnvironmentManger.getInstance().getServerEnvironment(BizTypeEnum.EBIKE.getBizType());
  }

  public AbstractBaseH5Environment getH5Environment() {
    return EnvironmentManger.getInstance().getH5Environment(BizTypeEnum.EBIKE.getBizType());
  }

  public String getEnv() {
    return env;
  }

}
