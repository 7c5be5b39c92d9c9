/*
 * Runs the static init() of 78 classes in the generated.service package, one after another, in the
 * fixed order written in init(). The class keeps no fields or state of its own, so every effect of
 * a run comes from the called classes. init() keeps no record of having run, so a second call runs
 * all 78 calls again.
 */
package com.sankuai.waimai.router.generated;

/**
 * Holds only a static entry point. It has no fields, and init() can be reached without creating an
 * instance.
 */
public class ServiceLoaderInit {

	/**
	 * Each call names its class by its full name, so each target class must exist when this file
	 * compiles. The calls run on the caller's thread in source order. If one throws, init() stops
	 * there and the classes after it are not initialized, so moving a line changes which classes
	 * have run before a failure. Adding a class means adding one call here with its full name.
	 */
	public static void init() {
		// Unless the class was used earlier, this call is its first use, so the JVM loads and
		// statically initializes the class just before running its init(); the same holds for
		// every call below.
		com.sankuai.waimai.router.generated.service.ServiceInit_fe3fc90a38bf9c128216ff39846013ac.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_8f87fef5d89822c0a41e679a66d72b06.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_aa2bcd0e888236758157e6ce4cc57745.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_849ffa88947ea68d36ccd745cd29e48b.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_46f408206f580879a51afe8b0f4ff730.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_16d6eb6bf7e3731294710f0bfb395c98.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_c44757dee879de3bfa740c0aa62fa28f.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_2be21862a9cb3e715fcf1cca3559cbfa.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_2aebfdb8486899a65f6b42ed71b53f98.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_2520d06005d5efe9cf534a28592d908a.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_8c9555ac4f34b62983bbd23a4f63f6e8.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_61dec09b8df7fdcf4d4536630042f80b.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_65531bb5b122922f40b3bec4715af465.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_5b79175280f1df8feae4a8ab27d6ff13.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_76c68ec37a77e76fdab2502002c37002.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_86c8bcffc90b560d6a098006b7c854f7.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_52f7ab05988f36b9d422ec5f060e1e12.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_d548ace9427b4702cf214e7b5a6a758f.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_1025ff1d67482ec218bfcd2ea3724fac.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_84fe0c8deb880d8ff1cdc2642fd28e31.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_f666131367e1f857fe3814248f9107ed.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_f9cbcb2ca35d6e45deca92ba82734163.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_765a27998629c4a779848715fc577899.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_3f39d3bba0f90938bd23465542eb23dc.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_de3e7e15882e02ea9b9f68622ac93cf5.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_5cd09e74f71dc8d9a9b05d09b6e6ad05.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_1739b3798759085b132e85bdd13511f3.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_66ea90b30c79028e45db88bc17527cd.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_6aebae0b1c801ea613770b0be9d50198.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_41406d7d4943c10094a9a019cb466759.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_33c3a5c02af9a6f2aea1966c1afe7f09.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_a79e61b554aaa9ecc86edde7af746e75.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_f0604da47a1a1370c0df5b25943434e6.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_4dd71e6c255a4dea00a5b0433403df03.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_7597ab99a27c01bd1a1e9b33a0251b1f.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_c8ea74844530655c1a5417b731cb3945.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_cb5d276b62682216dce65ab2a6d433e9.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_54e0d0aefc5633489653a754b42681c4.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_96ff09875cf956fc74ede8c9483fcb1.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_819485168ddf0f2c1f7ebbcc9394bd9b.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_8c438c098a08091ac0e0d5b2c29ae317.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_a0b75e851923a0a55a406d99857df66e.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_8fb2c9a3c5657aef420bd56313f8852f.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_ac723e364bc6c7fba749736c2d273500.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_fc0c03a4280a4a8acd631f0346d2bc77.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_bf7d6db146979878ec8b89eb7b8e7af1.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_447dddcd7ba7be5bb94cc5535e6e7052.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_e627d8e1078cf2aa5752c4e469b127cb.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_d1a074961345b9d933768b2fb8b92062.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_6bb9e2738a17b2fc8d4e12a2b788768f.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_f74515254eec869d96cd26a5586e4db9.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_7000deedd58001a76d903d909b5d2b5f.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_414808799328947c598dfb09a8b22fe8.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_bae65634c626847299dec084358aa5ca.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_5902b77acd580ff2619767921ac7000f.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_ac9ea63d240884726e75c8a6dbff9dbc.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_f1760d8740f1f331899d8c91cc2859c7.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_e070fa9bd1acd950116ec8f2c6ad775f.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_56a6abca615237e3480309899e48325c.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_145acfc4e482eea0ea1fa477e413588e.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_a30ee50afbcbca1cd4acf9f4a448c6df.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_c3ce441965fe67aa41dd1f9247d39385.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_d47caea2755a0656b125b5b518cc9c41.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_b79361726fd4bf6bd9a08efed635c21b.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_3baa11a5a9712a99b8b47b2c805aed91.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_e51df3c4959b8b1c9d8b9f8c84119baa.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_b04856fbccf14bd9276fd3fe708b6a7.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_f92eea13799a48a63b32f046602f3a65.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_38bee68f49273d5cc5581d427fa45ddd.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_263c53f0f4024729efcb46166798cd86.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_19aa17b49de8dac3d877a75f951bc6c3.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_deefa372bc907204fcfcefaf4bd86d05.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_fe669c0e1e435335b9760d344c3c3325.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_d42c86d0ee427e758da5896968180372.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_93532d22488568b1ed1499ca0a4bfe9.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_1d394cde0fe378b7796a3a8034976773.init();
		com.sankuai.waimai.router.generated.service.ServiceInit_c67e5cc1b2c6f5980bde37d77aa95459.init();
		// This is the last call. init() returns only after it finishes, so code that runs after
		// ServiceLoaderInit.init() returns sees all 78 calls completed.
		com.sankuai.waimai.router.generated.service.ServiceInit_5a282b65b4b8e16396c4a97fd47ccd13.init();
	}
}
