/*
 * Loads queued packages in order: queueing marks a package started, and LoadQueuedPackages
 * repeatedly loads the head, removing it once loaded. If the head is still not loaded after one
 * LoadFromQueue call, the loop stops and leaves it at the front for the next call.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class PackageLoader {
    public static void LoadQueuedPackages_(Vector pLoadingQueue) {
        while (!PtrArray_Package.IsEmpty_(pLoadingQueue)) {
            Package lCurrentLoadingPackage = PtrArray_Package.GetAt_i(0, pLoadingQueue);

            lCurrentLoadingPackage.LoadFromQueue();
            if (!lCurrentLoadingPackage.IsLoaded()) {
                break;
            }

            PtrArray_Package.Remove_Package(lCurrentLoadingPackage, pLoadingQueue);
        }
    }

    public static void InsertPackageInQueue_Package(Package pPackage, Vector pLoadingQueue) {
        pPackage.StartLoading();
        PtrArray_Package.Insert_Package(pPackage, pLoadingQueue);
    }

    public static void RemovePackageFromQueue_Package(Package pPackage, Vector pLoadingQueue) {
        PtrArray_Package.Remove_Package(pPackage, pLoadingQueue);
    }

    public static Vector c_init_() {
        return PtrArray_Package.c_init_();
    }
}
