package tech.telvelia.appsdk.modle.api;

/** A reply model of the SDK's API, the type an ApiParam asks for. */
public interface ApiModel {
}
