// Stands in for Branch's BranchError: the error a session may finish with.
package io.branch.referral;

/**
 * Empty here, unlike Branch's BranchError, which has getMessage.
 */
public class BranchError {
}
