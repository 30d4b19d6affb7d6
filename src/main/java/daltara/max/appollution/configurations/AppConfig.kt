/*
 * Exposes IAppConfig through the companion object, reached as AppConfig.member.
 */
package daltara.max.appollution.configurations

class AppConfig {
    companion object : IAppConfig
}
