/*
 * File-private abstract IAppConfig implementation whose companion object also implements
 * IAppConfig.
 */
package daltara.max.appollution.configurations

private abstract class AppConfigBase : IAppConfig {
    companion object: IAppConfig
}
