package app.download;

/**
 * The user agents JsonApiClient draws from. Their table is not part of this build, so the pool is
 * empty and JsonApiClient sends no agent.
 */
final class UserAgentList extends RandomPickList {
}
