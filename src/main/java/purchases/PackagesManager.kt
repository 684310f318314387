package purchases

import app.norvator.tv.norvator.model.packages.PackageData
import app.norvator.tv.norvator.model.packages.ServicePlan
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The packages on offer, as last loaded, and look-ups over them.
 */
class PackagesManager {
    private val _packages = MutableStateFlow<List<PackageData>>(emptyList())
    val packages: StateFlow<List<PackageData>> = _packages

    fun update(packages: List<PackageData>) {
        _packages.value = packages
    }

    fun findPackage(packageId: String): PackageData? =
        _packages.value.firstOrNull { it.packageId == packageId }

    /** The package that offers the plan with [productId], if any. */
    fun findPackageOfProduct(productId: String): PackageData? =
        _packages.value.firstOrNull { pkg -> pkg.servicePlans?.any { it.productID == productId } == true }

    /** The packages that unlock the asset [assetId]. */
    fun findPackagesOfAsset(assetId: String): List<PackageData> =
        _packages.value.filter { assetId in it.assets.orEmpty() }

    fun findPlan(productId: String): ServicePlan? =
        _packages.value.asSequence().mapNotNull { it.servicePlans }.flatten().firstOrNull { it.productID == productId }
}
