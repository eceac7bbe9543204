/*
 * Abstract base for API parameter models, bound to an ApiModel type, sharing one static AppSdk
 * instance.
 */
package tech.telvelia.appsdk.modle.api;

import tech.telvelia.appsdk.AppSdk;
import tech.telvelia.stonesdk.model.Model;

public abstract class ApiParam<T extends ApiModel> implements Model {

    protected static final AppSdk sdk = AppSdk.getInstance();
}
